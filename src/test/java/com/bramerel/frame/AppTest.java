/*
 * Sets up Robolectric tests of the app, with native graphics so that bitmaps hold real pixels.
 * Before each test it takes the application, makes AsyncTask work run synchronously and sets the
 * static self-typed fields of three utility classes to null. The helpers start activities, drain
 * the main looper and wait on background work. Others click views, read started intents and
 * toasts, grant permissions and register image-taking activities. The rest read private fields,
 * write solid PNGs and build multi-pointer touches.
 */
package com.bramerel.frame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.ShareUtills;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric: background tasks run at once, and the app's singletons start anew
 * with each test's application.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The background work of each AsyncTask runs inline on the calling thread instead of on a
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing each field whose type is its own class makes the next getInstances build a
        // fresh object for this test's application, instead of reusing one kept from an earlier
        // test.
        for (Class<?> c : new Class<?>[]{ShareUtills.class, AdPreference.class, IntersrtitialAdUtill.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible. idle then
        // runs whatever it posted to the main looper.
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, such as Picasso's loads and fades, letting the clock run. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds before failing. Each round advances the looper clock 10 ms and
        // sleeps 10 ms of real time, so that is about 5 seconds of each.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                // A further simulated second lets work queued after the condition run out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Intent next(Activity activity) {
        // Returns the oldest started intent not yet read and removes it, so each call moves on to
        // the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Installs an app with an activity that takes images for the action. */
    protected void install(String packageName, String action) throws Exception {
        // The activity is named <package>.Main and is added only if the package manager doesn't
        // list it yet.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = object.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(object);
    }

    protected static File png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sends a touch with one pointer for each x, y pair: a pointer going down is the last, one
     * going up the first.
     */
    protected static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // The new pointer's index, count - 1, goes into the action's index bits. Other actions
            // keep index 0.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with precision 1 and zero for meta state,
        // buttons, device, edge flags, source and flags. dispatchTouchEvent delivers the event
        // through the view's touch listener.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
