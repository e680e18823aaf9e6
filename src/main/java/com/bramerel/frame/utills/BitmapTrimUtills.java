/*
 * Crops a bitmap to the bounding box of its pixels whose alpha is not zero, found by one scan over
 * every pixel. getInstances lazily creates one shared instance, which holds no state.
 */
package com.bramerel.frame.utills;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapTrimUtills {
    private static BitmapTrimUtills bitmapTrimUtills;

    public static BitmapTrimUtills getInstances() {
        if (bitmapTrimUtills == null) {
            bitmapTrimUtills = new BitmapTrimUtills();
        }
        return bitmapTrimUtills;
    }

    /**
     * The part of the bitmap inside the smallest box that holds all its non-transparent pixels.
     */
    public Bitmap CropBitmapTransparency(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The minimum bounds start past the far edges and the maximum bounds before the first row
        // and column, so the first non-transparent pixel found sets all four.
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // The bounds are inclusive, hence the +1: opaque pixels only in columns 3 to 5 give a
        // width of 3.
        return Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
}
