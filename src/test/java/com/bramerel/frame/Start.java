package com.bramerel.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The phone's part: starts the manifest's launcher activity, or the activity that the system
 * property "activity" names, as a start by name does, and writes what its screen shows to
 * target/screen.png.
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        } else {
            main = new Intent().setClassName(app, name);
        }
        Activity activity = start(Class.forName(name).asSubclass(Activity.class), main);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; screen written to target/screen.png");
        System.out.println("External storage holds " + Arrays.toString(Environment.getExternalStorageDirectory().list()));
    }
}
