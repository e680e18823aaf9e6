/*
 * Mutable 2D float vector. set and add change the receiver and return it for chaining, while the
 * static helpers build new vectors and leave their arguments unchanged.
 */
package com.lanlador.sandboxview.math;

public class Vector2D {

    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(Vector2D v) {
        this.x = v.x;
        this.y = v.y;
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * For example, (3, 4) has length 5.
     */
    public float getLength() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vector2D set(Vector2D v) {
        x = v.getX();
        y = v.getY();
        return this;
    }

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D add(Vector2D v) {
        x += v.getX();
        y += v.getY();
        return this;
    }

    public static Vector2D subtract(Vector2D v1, Vector2D v2) {
        return new Vector2D(v1.x - v2.x, v1.y - v2.y);
    }

    public static float getDistance(Vector2D v1, Vector2D v2) {
        return subtract(v1, v2).getLength();
    }

    /**
     * Returns v2's direction minus v1's in radians, with a zero vector counted as direction 0. The
     * difference is not wrapped, so it lies between -2π and 2π: from 170° to -170° it gives -340°,
     * not 20°.
     */
    public static float getSignedAngleBetween(Vector2D v1, Vector2D v2) {

        // ---- Normalise ---
        Vector2D v1n = getNormalized(v1);
        Vector2D v2n = getNormalized(v2);

        // Angular difference between the two directions
        double a1 = Math.atan2(v1n.y, v1n.x);
        double a2 = Math.atan2(v2n.y, v2n.x);
        return (float) (a2 - a1);
    }

    public static Vector2D getNormalized(Vector2D v) {

        float length = v.getLength();

        // A zero vector would divide by zero, so it maps to (0, 0).
        return (length == 0) ? new Vector2D() : new Vector2D(v.x / length, v.y / length);
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("(%.4f, %.4f)", x, y);
    }

}
