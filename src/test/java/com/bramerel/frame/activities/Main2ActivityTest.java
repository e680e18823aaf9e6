/*
 * Drives the home screen under Robolectric, one feature per test: the lamp animation and banner,
 * the start button, the my-creations permission flow, the rate link and the stored promo grid.
 * Shared helpers start the activity, run queued main-thread work with idle() and read the next
 * started intent or last toast. Ad load and dismiss callbacks arrive only as posted main-thread
 * work, so tests call idle() before checking what an ad changes.
 */
package com.bramerel.frame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.frame.AppTest;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.AdPreference;
import com.facebook.ads.AdView;

import org.junit.Test;

public class Main2ActivityTest extends AppTest {
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private Main2Activity start() {
        return start(Main2Activity.class, new Intent());
    }

    /**
     * Counts only direct children of the root layout that are AdView, so a banner added twice
     * counts as 2.
     */
    private static int banners(Main2Activity activity) {
        ViewGroup parent = activity.findViewById(R.id.activity_main2_parent);
        int banners = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            banners += parent.getChildAt(i) instanceof AdView ? 1 : 0;
        }
        return banners;
    }

    @Test
    public void startsWithLampAndOneBanner() {
        Main2Activity activity = start();
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.img_lamp).getBackground()).isRunning());
        assertEquals(1, banners(activity));
        ViewGroup parent = activity.findViewById(R.id.activity_main2_parent);
        ((AdView) parent.getChildAt(parent.getChildCount() - 1)).loadAd();
        idle();
        assertEquals(1, banners(activity));
        // With no promo data stored the container stays hidden; promoGridShowsStoredAds checks the
        // opposite case.
        assertEquals(View.GONE, activity.findViewById(R.id.transitions_container).getVisibility());
    }

    @Test
    public void startOpensFrameSelectAfterTheInterstitialOrAtOnce() {
        Main2Activity activity = start();
        activity.findViewById(R.id.btn_start).performClick();
        // The first click starts nothing; the second starts FrameSelect at once, and FrameSelect
        // is expected again after idle() runs the posted ad callbacks.
        assertNull(next(activity));
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(FrameSelect.class.getName(), next(activity).getComponent().getClassName());
        idle();
        assertEquals(FrameSelect.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void myCreationsAsksForReadPermission() {
        Main2Activity activity = start();
        click(activity, R.id.my_creation);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        // 201 is the request code the activity answers in onRequestPermissionsResult, so the
        // simulated results below reuse it.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty results array, which Android delivers when a request is interrupted, comes
        // first; only the denial that follows is checked for the toast.
        activity.onRequestPermissionsResult(201, READ, new int[0]);
        activity.onRequestPermissionsResult(201, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to read external storage.", toast());
        grant(READ);
        activity.onRequestPermissionsResult(201, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(AlbumActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheMarketPage() throws Exception {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the first rate click takes the error path and shows the
        // toast.
        shadowOf(app).checkActivities(true);
        Main2Activity activity = start();
        click(activity, R.id.rate);
        assertEquals("You don't have Google Play installed", toast());
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName()));
        // A resolver for this package's market URI lets the second click start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        click(activity, R.id.rate);
        assertEquals(market.getData(), next(activity).getData());
    }

    @Test
    public void promoGridShowsStoredAds() {
        app.getSharedPreferences(AdPreference.PREFERENCE_NAME, 0).edit().putString(AdPreference.APP_DATA,
                "{\"ads\":[{\"pg\":\"a.special\",\"img\":\"file:///none\",\"isSpecial\":true},"
                        + "{\"pg\":\"no.special\",\"img\":\"file:///none\"},"
                        + "{\"pg\":\"b.plain\",\"img\":\"file:///none\",\"isSpecial\":false}]}").commit();
        Main2Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transitions_container).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.custom_ad_view);
        // Three stored entries give two grid items; item 0 spans both columns, and item 1, the
        // b.plain entry, spans one and opens that package's market page when clicked.
        assertEquals(2, grid.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=b.plain", next(activity).getDataString());
        // The lamp toggles the grid: GONE after one click, VISIBLE after the next.
        click(activity, R.id.img_lamp);
        assertEquals(View.GONE, grid.getVisibility());
        click(activity, R.id.img_lamp);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
