/*
 * A sticker view that wraps an ImageView and draws a white border as its background while it
 * counts as enabled. Every touch is mapped into the parent's coordinates and fed to a two-slot
 * TouchManager. With one pressed pointer the view moves by the change in that pointer's position.
 * With two pointers it scales uniformly and rotates by the change in the vector between them.
 * disableAll only drops the border, and touches still work afterwards.
 */
package com.bramerel.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanlador.sandboxview.gestures.TouchManager;
import com.lanlador.sandboxview.math.Vector2D;

/**
 * A sticker over the photo. While enabled it shows a border, one finger moves it and two fingers
 * scale and rotate it. A touch reports to the callback first and then enables it.
 */
public class EmojiView extends FrameLayout implements View.OnTouchListener {
    private final ImageView imageView;
    private final TouchCallBack touchCallBack;
    /**
     * Two slots, so only the first two pointers of an event are tracked.
     */
    private final TouchManager touchManager = new TouchManager(2);
    private final GradientDrawable border = new GradientDrawable();

    public EmojiView(@NonNull Context context, TouchCallBack touchCallBack) {
        super(context);
        this.touchCallBack = touchCallBack;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 4 dp in pixels, used for the padding and, halved, for the border's stroke width.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        border.setStroke(padding / 2, Color.WHITE);
        setBackground(border);
        setOnTouchListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void disableAll() {
        setBackground(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The callback runs before the border is restored, so if it disables stickers, this
            // one still ends up enabled.
            touchCallBack.onCallBack();
            setBackground(border);
        }
        // Points in the parent's coordinates, which the sticker's own moves don't change.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        touchManager.update(parentEvent);
        parentEvent.recycle();
        if (touchManager.getPressCount() == 1) {
            Vector2D delta = touchManager.moveDelta(0);
            setTranslationX(getTranslationX() + delta.getX());
            setTranslationY(getTranslationY() + delta.getY());
        } else if (touchManager.getPressCount() == 2) {
            Vector2D current = touchManager.getVector(0, 1);
            Vector2D previous = touchManager.getPreviousVector(0, 1);
            // A zero previous length, from two pointers on the same spot, would divide by zero, so
            // scaling is skipped in that case.
            if (previous.getLength() != 0) {
                setScaleX(getScaleX() * current.getLength() / previous.getLength());
                setScaleY(getScaleX());
            }
            // Pointers going from (0,0),(10,0) to (0,0),(0,20) double the spread, giving scale 2,
            // and make a quarter turn, leaving a rotation of 90.
            setRotation(getRotation() - (float) Math.toDegrees(Vector2D.getSignedAngleBetween(current, previous)));
        }
        return true;
    }

    public interface TouchCallBack {
        void onCallBack();
    }
}
