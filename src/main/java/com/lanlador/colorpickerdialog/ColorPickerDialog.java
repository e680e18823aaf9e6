/*
 * An AlertDialog whose content is a swatch above three SeekBars, each running 0 to 255 and set
 * from one channel of the starting colour. Moving any bar recomputes an opaque colour from all
 * three and repaints the swatch. The OK button passes that same colour to the listener.
 */
package com.lanlador.colorpickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog with a red, a green and a blue slider over a swatch, starting at the given colour. OK
 * reports the colour set; cancel reports nothing.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar[] seekBars = new SeekBar[3];
    private final View swatch;

    public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        swatch.setBackgroundColor(color);
        // The swatch is 120 pixels tall, not scaled by density.
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // Red, green and blue, in bar order. The starting colour's alpha is dropped.
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i] = new SeekBar(context);
            seekBars[i].setMax(255);
            seekBars[i].setProgress(parts[i]);
            seekBars[i].setOnSeekBarChangeListener(this);
            layout.addView(seekBars[i]);
        }
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(getColor());
            }
        });
        // With no listener, cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private int getColor() {
        // Color.rgb sets alpha to 255, so bars at 10, 20 and 30 give an opaque rgb(10, 20, 30).
        return Color.rgb(seekBars[0].getProgress(), seekBars[1].getProgress(), seekBars[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
