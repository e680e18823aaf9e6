/*
 * Loads an image from a content Uri at reduced size in two passes, each through a fresh stream
 * from the context's content resolver. The first pass reads only the bounds, and the second
 * decodes with the chosen sample size.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtills {
    private final Context context;

    private BitmapUtills(Context context) {
        this.context = context;
    }

    public static BitmapUtills getInstances(Context context) {
        return new BitmapUtills(context);
    }

    /**
     * Decodes the image downsampled by the largest power of two that keeps it at least
     * reqWidth by reqHeight. Null when it can't be read.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // Doubling stops before either side would fall below its requested size. For example,
            // 1600 by 1200 asked for at 800 by 600 gives 2, which decodes to 800 by 600, because 4
            // would give only 400 by 300.
            while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                    && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(uri, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call opens its own stream because the first pass consumes the one it reads. The stream
     * is closed even when decoding throws.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }
}
