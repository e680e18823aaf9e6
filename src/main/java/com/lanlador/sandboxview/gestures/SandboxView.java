/*
 * Draws one bitmap centred at a movable point, rotated and scaled, and changes those three values
 * from touches. One finger drags the image; two fingers scale it by the change in their spread and
 * rotate it by the change in their direction. onTouch passes each MotionEvent to TouchManager,
 * updates position, scale and angle, then calls invalidate, and onDraw rebuilds the matrix from
 * those fields on every frame. init or setFrame must be called first: onDraw draws nothing while
 * bitmap is null, and init is what registers the touch listener.
 */
package com.lanlador.sandboxview.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanlador.sandboxview.math.Vector2D;
import com.lanlador.sandboxview.onTouchCallBack;

public class SandboxView extends View implements View.OnTouchListener {

    // Register callback interface
    private onTouchCallBack touchCallBack;

    // Bitmap to draw
    private Bitmap bitmap;

    // Transformation matrix
    private Matrix transform = new Matrix();

    // Main position vector
    private Vector2D position = new Vector2D();

    // Image size
    private int width;
    private int height;

    //Scaling and rotation
    private float scale = 1.0f;
    /**
     * In radians; converted to degrees only when the matrix is built.
     */
    private float angle = 0;

    // TouchManager
    private TouchManager touchManager = new TouchManager(2);

    // Initialisation
    private boolean isInitialized = false;

    // Debug Vectors
    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;


    public SandboxView(Context context) {
        super(context);

    }

    public SandboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //Register a callback to be invoked when this view is touched.

    public void setTouchCallBack(onTouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    public void init(Bitmap b) {

        this.bitmap = b;
        this.width = b.getWidth();
        this.height = b.getHeight();
        invalidate();
        this.setOnTouchListener(this);

    }

    /**
     * Replaces the bitmap and resets the view state: centred on the next draw, unrotated, and at
     * scale 2 rather than the field's initial 1.0.
     */
    public void setFrame(Bitmap b) {

        init(b);

        this.isInitialized = false;
        angle = 0;
        scale = 2;
        position = new Vector2D();
        transform = new Matrix();
        invalidate();

    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null)
            return;

        if (!isInitialized) {

            int cWidth = getWidth();
            int cHeight = getHeight();

            // Integer halves, so a 1081-pixel-wide view centres at x 540.
            position.set(cWidth / 2, cHeight / 2);
            isInitialized = true;
        }

        Paint p = new Paint();

        transform.reset();

        // Moving the bitmap's centre to the origin first makes rotation and scaling pivot about
        // that centre before it is placed at position. For a 100x60 bitmap at scale 2 and position
        // (300, 400) with no rotation, the top-left corner maps to (-50, -30), then (-100, -60),
        // then (200, 340).
        transform.postTranslate(-width / 2f, -height / 2f);
        transform.postRotate(getDegreesFromRadians(angle));
        transform.postScale(scale, scale);
        transform.postTranslate(position.getX(), position.getY());

        canvas.drawBitmap(bitmap, transform, p);

        // --------------- Debug code ----------------------------
        try {

            // With one finger down, vcb stays null, so only the vca circle is drawn before the
            // caught exception ends the block.
            p.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(vca.getX(), vca.getY(), 30, p);

            p.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(vcb.getX(), vcb.getY(), 30, p);

            p.setColor(Color.parseColor("#ffffff"));
            canvas.drawLine(vpa.getX(), vpa.getY(), vpb.getX(), vpb.getY(), p);

            p.setColor(Color.parseColor("#ffffff"));
            canvas.drawLine(vca.getX(), vca.getY(), vcb.getX(), vcb.getY(), p);
            // ------------------- Debug code -------------------------

        } catch (NullPointerException e) {
            // Debug vectors are not set for every touch state
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Cleared on each event so points from an earlier event are not drawn for this one.
        vca = null;
        vcb = null;
        vpa = null;
        vpb = null;

        if (touchCallBack != null) {
            // Fires on every touch event, whatever its action, before any state changes.
            touchCallBack.onCallBack();
        }

        try {

            touchManager.update(event);

            if (touchManager.getPressCount() == 1) {
                // One finger scrolling only
                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                // Dragging changes only position; the two-finger branch leaves position unchanged.
                position.add(touchManager.moveDelta(0));

            } else if (touchManager.getPressCount() == 2) {
                // Two finger scrolling & rotation & scaling/pinching

                // Current points
                vca = touchManager.getPoint(0);
                vpa = touchManager.getPreviousPoint(0);
                vcb = touchManager.getPoint(1);
                vpb = touchManager.getPreviousPoint(1);

                // Get vectors
                Vector2D current = touchManager.getVector(0, 1);
                Vector2D previous = touchManager.getPreviousVector(0, 1);

                // Get lengths
                float currLen = current.getLength();
                float prevLen = previous.getLength();

                // Calc scale
                if (prevLen != 0) {
                    scale *= (currLen / prevLen);
                }

                // Calc rotation
                angle -= Vector2D.getSignedAngleBetween(current,
                        previous);
            }

            // Render the visual changes
            invalidate();

        } catch (Throwable th) {
            // Touch errors are ignored
        }

        // Handled
        return true;
    }

    /**
     * For example, π/2 radians gives 90 degrees.
     */
    private static float getDegreesFromRadians(float radians) {
        return (float) (180.0 * radians / Math.PI);
    }
}
