package com.bramerel.frame.utills;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the frames shipped in the assets zip into the app's data folder.
 */
public class Decompress {
    private static final String FRAMES_ZIP = "frames.zip";

    /**
     * The app's data folder, with every shipped frame that was not there yet unpacked into it.
     */
    public static String getDatabasePath(Context context) {
        String path = context.getApplicationInfo().dataDir;
        try {
            unzip(context, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    private static void unzip(Context context, String target) throws IOException {
        ZipInputStream zin = new ZipInputStream(context.getAssets().open(FRAMES_ZIP));
        try {
            byte[] buffer = new byte[4096];
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File file = new File(target, ze.getName());
                if (file.exists()) {
                    continue;
                }
                OutputStream out = new FileOutputStream(file);
                int count;
                while ((count = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
            }
        } finally {
            zin.close();
        }
    }
}
