/*
 * Tracks up to a fixed number of pointers in slots filled from a MotionEvent's pointer indices. It
 * keeps each slot's position from the previous event, so callers can get move deltas and the
 * change in the vector between two pointers. An empty slot is null, and getPressCount counts the
 * filled ones.
 */
package com.lanlador.sandboxview.gestures;

import android.view.MotionEvent;

import com.lanlador.sandboxview.math.Vector2D;

/**
 * Keeps the current and previous position of each pressed pointer, by pointer index.
 */
public class TouchManager {
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxNumberOfTouchPoints) {
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
    }

    /**
     * A pointer going down or up starts every pointer afresh, since the indices may shift.
     */
    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // A pointer going up is still listed in its own event, so its index is skipped and later
        // pointers shift down a slot.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0, index = 0; i < points.length; i++, index++) {
            // For example, lifting the first of two fingers puts the second finger into slot 0,
            // with no delta on that event.
            if (index == lifted) {
                index++;
            }
            Vector2D point = !ended && index < event.getPointerCount()
                    ? new Vector2D(event.getX(index), event.getY(index)) : null;
            // Only a move keeps the old position as the previous one. Any other event, or a slot
            // that was just filled, sets previous equal to current, so deltas and vector changes
            // come out zero.
            previousPoints[i] = points[i] == null || action != MotionEvent.ACTION_MOVE ? point : points[i];
            points[i] = point;
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    public Vector2D moveDelta(int index) {
        // An empty slot gives a zero vector.
        return points[index] == null ? new Vector2D() : Vector2D.subtract(points[index], previousPoints[index]);
    }

    /**
     * From pointer a to pointer b.
     */
    public Vector2D getVector(int a, int b) {
        return Vector2D.subtract(points[b], points[a]);
    }

    public Vector2D getPreviousVector(int a, int b) {
        return Vector2D.subtract(previousPoints[b], previousPoints[a]);
    }
}
