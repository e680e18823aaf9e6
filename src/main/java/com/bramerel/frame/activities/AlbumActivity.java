/*
 * Lists the images saved by the editor in a vertical list and lets each one be shared. onCreate
 * reads the save directory from SaveAsyncUtills into imagesList once. ViewAdapter draws each file
 * with Picasso, and MyViewHolder shares the file at its row through ShareUtills, after an
 * interstitial when one is shown. A banner ad is requested at start and attached to the layout
 * only on its first successful load.
 */
package com.bramerel.frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.SaveAsyncUtills;
import com.bramerel.frame.utills.ShareUtills;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and not changed afterwards, so adapter positions map directly to
     * indexes in this list.
     */
    ArrayList<File> imagesList = new ArrayList<>();
    private RecyclerView galleryList;
    /**
     * Set on the first onAdLoaded so the banner is added only once; adding the same view to a
     * parent twice would throw.
     */
    private boolean isLoad = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        galleryList = findViewById(R.id.gallery_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        galleryList.setLayoutManager(layoutManager);

        File path = SaveAsyncUtills.getFileDirectory(this);
        // listFiles returns null when the directory is missing or unreadable, so both null and
        // zero entries lead to the toast.
        if (path.listFiles() != null && path.listFiles().length > 0) {
            try {
                imagesList.addAll(Arrays.asList(path.listFiles()));
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "There is no saved image", Toast.LENGTH_LONG).show();
            // finish does not end onCreate: the back button, adapter and ad below are still set
            // up, over an empty list.
            finish();
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewAdapter viewAdapter = new ViewAdapter();
        galleryList.setAdapter(viewAdapter);
        adInit();

    }

    private void adInit() {

        final LinearLayout activityFrameParent = findViewById(R.id.activity_frame_parent);
        final AdView adView = largeAdView();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (!isLoad) {
                    isLoad = true;
                    activityFrameParent.addView(adView);
                }
            }
        });
    }

    private AdView largeAdView() {
        // The banner is created and asked to load at once; it is in no layout until the listener
        // in adInit attaches it.
        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView frame, share;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            share = itemView.findViewById(R.id.share);
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // share right away when no interstitial is shown, otherwise after it closes
            if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                @Override
                public void CallBack() {
                    // The position is read when the ad closes, not when the share button was
                    // tapped; imagesList does not change in between, so the index still points at
                    // the same file.
                    ShareUtills.getInstances(v.getContext()).sendwork(Intent.ACTION_SEND, imagesList.get(getAdapterPosition()));
                }
            })) {
                ShareUtills.getInstances(v.getContext()).sendwork(Intent.ACTION_SEND, imagesList.get(getAdapterPosition()));
            }
        }
    }

    private class ViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_frame, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            Picasso.with(holder.frame.getContext())
                    .load("file:///" + imagesList.get(position))
                    .fit()
                    .centerCrop()
                    .into(holder.frame);
        }

        @Override
        public int getItemCount() {
            return imagesList.size();
        }
    }
}
