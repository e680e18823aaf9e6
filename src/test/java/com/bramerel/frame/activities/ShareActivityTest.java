/*
 * Tests the share screen and the saved-images album under Robolectric. ShareActivity gets a
 * content URI and a file path as extras, and each share action is checked by unwrapping the
 * chooser it starts and comparing package, action and URI. Each app button is tried first without
 * its app, expecting a toast, then after install().
 */
package com.bramerel.frame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.frame.AppTest;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.SaveAsyncUtills;
import com.bramerel.frame.utills.ShareUtills;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivityTest extends AppTest {

    /**
     * Checks the intent is a chooser and returns the intent it wraps, which carries the target
     * package and URI.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * ShareActivity reads the URI as a string under STATICURI and the image path under
     * STATICSTRING.
     */
    private ShareActivity share(Uri uri, File file) {
        return start(ShareActivity.class, new Intent().putExtra(ShareActivity.STATICURI, uri.toString())
                .putExtra(ShareActivity.STATICSTRING, file.getPath()));
    }

    @Test
    public void appButtonsShareToInstalledAppsAndTheShareButtonOffersTheRest() throws Exception {
        File saved = png(new File(SaveAsyncUtills.getFileDirectory(app), "a.jpg"), 40, 40, Color.RED);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShareActivity activity = share(uri, saved);
        // The preview is not set at once, so the test waits until the ImageView has a drawable.
        await(() -> ((ImageView) activity.findViewById(R.id.shared_img)).getDrawable() != null);
        int[] buttons = {R.id.btn_whatsapp, R.id.btn_fb, R.id.btn_insta, R.id.btn_hike};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike"};
        String[] missing = {"You have not whatsapp", "You Have not facebook", "You Have not Instagram", "You Have not Hike"};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(missing[i], toast());
            // Registering an ACTION_SEND handler in the package makes the app count as installed,
            // so the second click sends a chooser targeted at it instead of the toast.
            install(apps[i], Intent.ACTION_SEND);
            click(activity, buttons[i]);
            Intent sent = chosen(next(activity));
            assertEquals(apps[i], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(activity, R.id.btn_share);
        Intent chooser = next(activity);
        assertEquals(uri, chosen(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(3, others.length);
    }

    @Test
    public void editAndWallpaperOpenTheirChoosers() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ShareActivity activity = share(uri, new File("none"));
        // The edit chooser needs an installed editor to target; the wallpaper action is sent as
        // ATTACH_DATA with the default category and no package.
        install("com.editor", Intent.ACTION_EDIT);
        ShareUtills.getInstances(activity).sendwork(ShareUtills.ACTION_EDIT, uri);
        Intent edit = chosen(next(activity));
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("com.editor", edit.getPackage());
        assertEquals(uri, edit.getData());
        ShareUtills.getInstances(activity).sendwork(ShareUtills.ACTION_SET_WALLPAPER, uri);
        Intent wallpaper = chosen(next(activity));
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        assertEquals(uri, wallpaper.getData());
        assertTrue(wallpaper.hasCategory(Intent.CATEGORY_DEFAULT));
    }

    @Test
    public void myCreationsWithNothingSavedCloses() {
        // The save directory is empty here, so the album shows the toast and finishes at once.
        AlbumActivity album = start(AlbumActivity.class, new Intent());
        assertEquals("There is no saved image", toast());
        assertTrue(album.isFinishing());
    }

    @Test
    public void myCreationsListsSavedImagesAndSharesOne() throws Exception {
        // The interstitial helper is initialised first, and a plain Activity hosts the saves
        // because SaveAsyncUtills takes an activity and a view.
        IntersrtitialAdUtill.intialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SaveAsyncUtills.getInstances(activity, fileandUri -> saved.add(fileandUri.filePath), new View(activity))
                    .execute(Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565));
            // idle() runs the queued work so each save's callback has added its path before the
            // next bitmap is saved.
            idle();
        }
        install("com.other", Intent.ACTION_SEND);
        AlbumActivity album = start(AlbumActivity.class, new Intent());
        RecyclerView list = album.findViewById(R.id.gallery_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row is looked up by file, so the test does not depend on the album's order.
        int row = album.imagesList.indexOf(new File(saved.get(1)));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.share).performClick();
        idle();
        // The shared stream must be a media-store content URI, not a file path.
        Uri shared = chosen(next(album)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString().startsWith("content://media/"));
        click(album, R.id.img_back);
        assertTrue(album.isFinishing());
    }
}
