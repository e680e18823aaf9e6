package com.bramerel.frame.utills;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a new JPEG file into the saved-images folder and enters it in MediaStore. A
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
        File directory = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        directory.mkdirs();
        return directory;
    }

    @Override
    protected void onPreExecute() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected FILEandUri doInBackground(Bitmap... bitmaps) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", getFileDirectory(activity));
            OutputStream out = new FileOutputStream(file);
            try {
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return new FILEandUri(uri, file.getAbsolutePath());
        } catch (IOException e) {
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

    public static class FILEandUri {
        public final Uri uri;
        public final String filePath;

        FILEandUri(Uri uri, String filePath) {
            this.uri = uri;
            this.filePath = filePath;
        }
    }
}
