/*
 * Start screen with three actions: pick a frame in FrameSelect, open saved images in AlbumActivity
 * after a read-permission check, or open the app's store listing. The interstitial helper is
 * initialized here, and the two navigation buttons show an interstitial first when one is
 * available, starting the next activity when it closes. A banner is requested on create and pinned
 * to the bottom of the layout on its first load, while AdHelper receives the pause and resume
 * lifecycle calls.
 */
package com.bramerel.frame.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.helper.AdHelper;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.PermissionCheckClass;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {
    private AdHelper adHelper;
    private ViewGroup transitionsContainer;
    private boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Set up with the application context rather than the activity, before any button here can
        // reach with().show.
        IntersrtitialAdUtill.intialize(getApplicationContext());
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.my_creation).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        transitionsContainer = findViewById(R.id.transitions_container);
        // AdHelper is given transitionsContainer and gets onPause and onResume from this activity
        // below.
        adHelper = new AdHelper(getActivity(), transitionsContainer);
        adInit();
    }

    private void adInit() {

        final RelativeLayout activityMain2Parent = findViewById(R.id.activity_main2_parent);
        final AdView adView = largeAdView();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (!isLoad) {
                    // Full width, wrapped height, centred and aligned to the parent's bottom so
                    // the banner sits along the bottom edge.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activityMain2Parent.addView(adView, layoutParams);
                    // Set after addView, so a second onAdLoaded skips adding a view that already
                    // has a parent.
                    isLoad = true;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        });
    }

    private AdView largeAdView() {
        final AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // If show returns false FrameSelect opens at once; otherwise the callback opens it
                // after the ad closes.
                if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                    @Override
                    public void CallBack() {
                        startNewActivity(FrameSelect.class);
                    }
                })) {
                    startNewActivity(FrameSelect.class);
                }
                break;
            case R.id.my_creation:
                // When permission is missing, nothing opens now; a grant under code 201 replays
                // this click from onRequestPermissionsResult.
                if (PermissionCheckClass.isReadPermission(getActivity(), false)) {
                    if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                        @Override
                        public void CallBack() {
                            startNewActivity(AlbumActivity.class);
                        }
                    })) {
                        startNewActivity(AlbumActivity.class);
                    }
                }
                break;
            case R.id.rate:
                rate();
                break;
        }
    }

    private void rate() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 201 replays a click; a grant under any other code does nothing. Any
        // denial, or a request cancelled with no results, shows the read-storage toast, whatever
        // the code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 201) {
                // Replays the click through the real my_creation view, so the permission check and
                // interstitial run again.
                onClick(findViewById(R.id.my_creation));
            }
        } else {
            Toast.makeText(this, "No permission to read external storage.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        // AdHelper is resumed before super.onResume and paused before super.onPause.
        adHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adHelper.onPause();
        super.onPause();
    }

    private void startNewActivity(Class<?> c) {
        // No finish, so this screen stays under the started activity and back returns here.
        Intent i = new Intent(getActivity(), c);
        startActivity(i);
    }

    private Main2Activity getActivity() {
        return this;
    }
}
