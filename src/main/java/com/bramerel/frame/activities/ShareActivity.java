/*
 * Shows a picked image and lets the user send it through one of four named apps or a general share
 * action. onCreate reads two intent extras: a file path, used only for the preview image, and a
 * URI string, which is what every share sends. Each button click builds an ACTION_SEND image/jpeg
 * intent carrying that URI. The four app buttons restrict the intent to one package when that
 * package is installed and otherwise show a toast. A banner ad is requested at start-up and added
 * to the bottom of the root layout once it loads.
 */
package com.bramerel.frame.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.ShareUtills;
import com.squareup.picasso.Picasso;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key for the local file path shown in the preview; STATICURI is the key for the
     * URI string that gets shared.
     */
    public static final String STATICSTRING = "string";
    public static final String STATICURI = "static";
    /**
     * Parsed once in onCreate and reused by every button click.
     */
    Uri uri = null;
    /**
     * Only read and written by the ad listener, so a second onAdLoaded cannot add the same view
     * twice.
     */
    private boolean isLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        // The caller must put STATICURI in the intent.
        uri = Uri.parse(getIntent().getStringExtra(STATICURI));
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_fb).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
        findViewById(R.id.btn_hike).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        Picasso.with(this).load("file:///" + getIntent().getStringExtra(STATICSTRING)).fit().centerCrop().into((ImageView) findViewById(R.id.shared_img));
        adInit();
    }

    private void adInit() {
        final RelativeLayout activityShare = findViewById(R.id.activity_share);
        // Full-width, content-height params pinned to the horizontal centre and the bottom edge of
        // the RelativeLayout.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The returned view has already requested its ad but is not in the view hierarchy yet.
        final AdView adView = largeAdView();
        // The banner is attached to the layout only once, after its first successful load
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (!isLoad) {
                    isLoad = true;
                    activityShare.addView(adView, params);
                }
            }
        });
    }

    private AdView largeAdView() {
        // A 50dp-high banner whose placement id comes from a string resource.
        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Built before the id is checked because all five buttons share the same action, MIME type
        // and stream.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (id == R.id.btn_whatsapp) {
            // setPackage limits the chooser to that one app; without the install check, starting a
            // package-restricted intent for a missing app would find no handler.
            if (isPackageInstalled("com.whatsapp", ShareActivity.this)) {
                intent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Toast.makeText(ShareActivity.this, "You have not whatsapp", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_fb) {
            if (isPackageInstalled("com.facebook.katana", ShareActivity.this)) {
                intent.setPackage("com.facebook.katana");
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Toast.makeText(ShareActivity.this, "You Have not facebook", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_insta) {
            if (isPackageInstalled("com.instagram.android", ShareActivity.this)) {
                intent.setPackage("com.instagram.android");
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Toast.makeText(ShareActivity.this, "You Have not Instagram", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_hike) {
            if (isPackageInstalled("com.bsb.hike", ShareActivity.this)) {
                intent.setPackage("com.bsb.hike");
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Toast.makeText(ShareActivity.this, "You Have not Hike", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_share) {
            // The general share passes only the action and URI to ShareUtills, with no package
            // restriction.
            ShareUtills.getInstances(this).sendwork(Intent.ACTION_SEND, uri);
        }
    }

    /**
     * Returns true when the PackageManager has info for the package; a NameNotFoundException is
     * treated as not installed.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
