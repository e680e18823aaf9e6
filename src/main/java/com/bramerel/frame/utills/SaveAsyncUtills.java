/*
 * Saves a bitmap as a full-quality JPEG registered in MediaStore, on a background thread, and
 * hands back the row's Uri and file path. onPreExecute shows the progress view on the UI thread.
 * doInBackground inserts the row, writes the JPEG through it and reads back its DATA path.
 * onPostExecute hides the progress view and calls the callback only when that succeeded. Any
 * exception is printed and yields null, so the callback is skipped but the progress view is still
 * hidden.
 */
package com.bramerel.frame.utills;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.frame.R;

import java.io.File;
import java.io.OutputStream;

/**
 * Writes a bitmap as a new JPEG file into the saved-images folder, entered in MediaStore. A
 * task runs once, so getInstances gives a new one each call.
 */
public class SaveAsyncUtills extends AsyncTask<Bitmap, Void, SaveAsyncUtills.FILEandUri> {
    private final Activity activity;
    private final CallBack callBack;
    private final View progress;

    private SaveAsyncUtills(Activity activity, CallBack callBack, View progress) {
        this.activity = activity;
        this.callBack = callBack;
        this.progress = progress;
    }

    public static SaveAsyncUtills getInstances(Activity activity, CallBack callBack, View progress) {
        return new SaveAsyncUtills(activity, callBack, progress);
    }

    /**
     * The app's own folder of saved images on external storage, made if missing.
     */
    public static File getFileDirectory(Context context) {
        // The folder is Pictures/<app name> under the external storage root. mkdirs' result is
        // ignored, so an existing folder is fine.
        File directory = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name));
        directory.mkdirs();
        return directory;
    }

    @Override
    protected void onPreExecute() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * MediaStore places the file: in the saved-images folder by its relative path from Android 10
     * on, at the given path before.
     */
    @Override
    protected FILEandUri doInBackground(Bitmap... bitmaps) {
        ContentResolver resolver = activity.getContentResolver();
        File directory = getFileDirectory(activity);
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // The relative path ends in the directory's name, which is the app name, so it matches
            // the folder that getFileDirectory builds.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + directory.getName());
        } else {
            values.put(MediaStore.Images.Media.DATA, new File(directory, name).getAbsolutePath());
        }
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            try {
                // Only the first bitmap passed to execute is written, at quality 100.
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closing in finally releases the stream even when compress throws. The exception
                // then reaches the catch below and yields null.
                out.close();
            }
            // Reads the DATA column back, so the caller gets a file path on every Android version
            // and not just the content Uri.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                cursor.moveToFirst();
                return new FILEandUri(uri, cursor.getString(0));
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(FILEandUri fileandUri) {
        progress.setVisibility(View.GONE);
        if (fileandUri != null) {
            callBack.callBack(fileandUri);
        }
    }

    public interface CallBack {
        void callBack(FILEandUri fileandUri);
    }

    /**
     * Holds the saved row's content Uri and its file path, as passed to the callback.
     */
    public static class FILEandUri {
        public final Uri uri;
        public final String filePath;

        FILEandUri(Uri uri, String filePath) {
            this.uri = uri;
            this.filePath = filePath;
        }
    }
}
