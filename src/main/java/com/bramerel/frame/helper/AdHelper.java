/*
 * Drives a cross-promotion panel: a lamp image with a frame-by-frame animation toggles a
 * horizontally scrolling grid of app images, and each image opens a store page. The owning
 * activity must call onResume and onPause. onResume starts the animation and rebuilds the list
 * from JSON kept in AdPreference, hiding the container when that string is empty or malformed. The
 * data list is shared by the span lookup, the adapter and each item's click handler, so all three
 * always index the same entries. The constructor needs views with ids img_lamp and custom_ad_view
 * in the activity's layout.
 */
package com.bramerel.frame.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.frame.R;
import com.bramerel.frame.utills.AdPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHelper implements View.OnClickListener {
    private Activity activity_;
    private ViewGroup transitionsContainer;
    private ImageView imgLamp;
    private AnimationDrawable frameAnimation;
    /**
     * Ad grid whose visibility the lamp click flips between VISIBLE and GONE.
     */
    final RecyclerView customAdView;

    public AdHelper(Activity activity, ViewGroup transitionsContainer) {
        activity_ = activity;
        this.transitionsContainer = transitionsContainer;
        imgLamp = activity.findViewById(R.id.img_lamp);
        imgLamp.setOnClickListener(this);
        imgLamp.setBackgroundResource(R.drawable.myframebyframeanimation);
        // The cast only works because the background was just set to the animation resource on the
        // line above.
        frameAnimation = (AnimationDrawable) imgLamp.getBackground();
        customAdView = getActivity().findViewById(R.id.custom_ad_view);
    }

    private void lampSet() {
        frameAnimation.start();
        try {
            // A null or empty stored string takes the else branch and hides the whole container.
            if (!TextUtils.isEmpty(AdPreference.getInstances(getActivity()).getAppData())) {
                transitionsContainer.setVisibility(View.VISIBLE);
                // In a horizontal GridLayoutManager the span count is the number of rows, so ads
                // fill two rows and scroll sideways.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
                // Replaced on every resume, so the grid always reflects the latest stored JSON.
                data = new ArrayList<>();
                // The stored string must be an object whose "ads" array holds objects with "pg",
                // "img" and "isSpecial".
                JSONArray adArray = new JSONObject(AdPreference.getInstances(getActivity()).getAppData()).getJSONArray("ads");
                JSONObject object;
                for (int i = 0; i < adArray.length(); i++) {
                    // The per-item catch skips just the bad entry: with three entries and the
                    // second missing "img", data ends up with two.
                    try {
                        object = adArray.getJSONObject(i);
                        data.add(new AppData(object.getString("pg"), object.getString("img"), object.getBoolean("isSpecial")));
                    } catch (Exception e) {

                    }
                }
                // Special ads take up both spans
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // A special ad fills both rows, i.e. one whole column; an ordinary ad
                        // takes one row.
                        return data.get(position).isSpecial ? 2 : 1;
                    }
                });
                customAdView.setLayoutManager(layoutManager);
                // A new adapter is set on every resume, matching the freshly rebuilt data.
                customAdView.setAdapter(new AppAdapter(getActivity()));
            } else {
                transitionsContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Malformed stored data hides the container, like no data.
            transitionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the first lampSet with stored data; getItemCount treats null as zero items.
     */
    private List<AppData> data;

    /**
     * pg is appended to the store details link, and img is parsed as an image URI for Picasso.
     */
    protected class AppData {
        private String pg;
        private String img;
        private boolean isSpecial;

        protected AppData(String pg, String img, boolean isSpecial) {
            this.pg = pg;
            this.img = img;
            this.isSpecial = isSpecial;
        }
    }

    public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public AppAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_img_view, parent, false);
            return new ImageViews(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // A failure while loading the image leaves the cell without an image and does not
                // break binding.
                Picasso.with(context).load(Uri.parse(data.get(position).img)).fit().centerCrop().into(((ImageViews) holder).imageView);
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        protected class ImageViews extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected ImageView imageView;

            public ImageViews(View v) {
                super(v);
                imageView = v.findViewById(R.id.image_view);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // If getAdapterPosition returns NO_POSITION (-1) during a layout change,
                    // data.get throws and the catch ignores the tap.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(getAdapterPosition()).pg));
                    v.getContext().startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Call from the activity's onResume; each call re-reads the preference and rebuilds the grid.
     */
    public void onResume() {
        lampSet();
    }

    public void onPause() {
        // Stops only the animation; the grid and its data stay as they are.
        frameAnimation.stop();
    }

    private Activity getActivity() {
        return activity_;
    }

    @Override
    public void onClick(View v) {
        // beginDelayedTransition exists from API 19 on; older devices get the visibility change
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(transitionsContainer);
        }
        if (customAdView.getVisibility() == View.VISIBLE) {
            customAdView.setVisibility(View.GONE);
        } else {
            customAdView.setVisibility(View.VISIBLE);
        }
    }
}
