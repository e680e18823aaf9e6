/*
 * Shows the frame images found in a directory given by Decompress and opens the editor with the
 * one tapped. onCreate scans the directory once into imagesList, ViewAdapter draws each file with
 * Picasso, and a tap on a row sends that file's path to HomeActivity under FRAMEFILE. A banner ad
 * is requested first and attached only on its first load.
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

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.Decompress;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

public class FrameSelect extends AppCompatActivity {
    /**
     * Fixed at 15 slots, then trimmed to the slots that the loop below filled, so getItemCount
     * counts only frames.
     */
    File imagesList[] = new File[15];
    private boolean isLoad = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        adInit();
        // The returned string is used as the directory whose files are scanned below.
        String path = Decompress.getDatabasePath(getActivity());
        File directory = new File(path);
        int i = 0;
        // only files named with "f_" are frames; a frame's background is its name plus "_"
        for (File file : directory.listFiles()) {
            // Example: for f_1, f_1_, f_2 and x the loop keeps f_1 and f_2, so i ends at 2; f_1_
            // is skipped as a background and x lacks the prefix.
            if (file.getName().startsWith("f_") && !file.getName().endsWith("_")) {
                imagesList[i++] = file;
            }
        }
        // Trims to length i, 2 in the example above, dropping the null slots left at the end.
        imagesList = Arrays.copyOf(imagesList, i);


        RecyclerView galleryList = findViewById(R.id.frames_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        galleryList.setLayoutManager(layoutManager);
        ViewAdapter viewAdapter = new ViewAdapter();
        galleryList.setAdapter(viewAdapter);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void adInit() {

        final LinearLayout activityFrameParent = findViewById(R.id.activity_frame_parent);
        final AdView adView = largeAdView();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Guards against a second onAdLoaded adding the banner again, which would throw
                // because it already has a parent.
                if (!isLoad) {
                    isLoad = true;
                    activityFrameParent.addView(adView);
                }
            }
        });
    }

    private AdView largeAdView() {
        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView frame;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            frame.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

            // The full path string becomes the extra that HomeActivity loads as the frame, and
            // from which it derives the background by appending "_".
            startNewActivity(imagesList[getAdapterPosition()].toString());

        }
    }

    private void startNewActivity(String image) {
        // No finish follows, so back from the editor returns to this list.
        Intent i = new Intent(getActivity(), HomeActivity.class);
        i.putExtra(HomeActivity.FRAMEFILE, image);
        startActivity(i);
    }

    private class ViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            Picasso.with(holder.frame.getContext())
                    .load("file:///" + imagesList[position])
                    .fit()
                    .centerCrop()
                    .into(holder.frame);
        }

        @Override
        public int getItemCount() {
            return imagesList.length;
        }
    }

    /**
     * Returns this activity itself, used wherever a Context is passed.
     */
    private FrameSelect getActivity() {
        return this;
    }
}
