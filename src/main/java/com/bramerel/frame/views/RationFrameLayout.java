/*
 * Measures itself as the largest box with a fixed 980:640 shape that fits inside the size the
 * parent offers. Children are then measured against that exact width and height, whatever mode the
 * parent used.
 */
package com.bramerel.frame.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RationFrameLayout extends FrameLayout {

    /**
     * Only the ratio of these two values affects the result; they are scaled up or down to fit.
     */
    private final int WIDTH=980;
    private final int HEIGHT=640;
    public RationFrameLayout(@NonNull Context context) {
        super(context);

    }

    public RationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored, so an offered size of 0 in either direction makes the whole
        // view 0 by 0.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The same scaling is computed twice, once for each returned dimension.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(resizeparentView(WIDTH,HEIGHT,sizeWidth,sizeHeight)[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resizeparentView(WIDTH,HEIGHT,sizeWidth,sizeHeight)[1], MeasureSpec.EXACTLY));
    }


    // Scales the given aspect ratio to the largest size that fits inside the available space.
    private int[] resizeparentView(double pwith, double pHeight, double WidthSize, double HeightSize) {

        double hRatioSize=(HeightSize /pHeight);
        double wRatioSize=(WidthSize /pwith);
        // The smaller of the two scales is kept so the box fits both limits; when they are equal,
        // the height scale is used. For example, with 490 by 1000 offered, the scales are 0.5 and
        // 1.5625, giving 490 by 320.
        if(!(wRatioSize<hRatioSize)){
            wRatioSize=hRatioSize;
        }
        double width = wRatioSize*pwith;
        hRatioSize=wRatioSize*pHeight;
        // The casts truncate toward zero, so fractional results lose up to one pixel.
        return new int[]{(int) width,(int) hRatioSize};
    }

}
