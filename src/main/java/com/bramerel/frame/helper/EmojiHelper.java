/*
 * Builds the emoji picker for HomeActivity. A row of header tiles offers one tile per emoji set,
 * and a seven-column grid shows the current set. Tapping a tile swaps currentDrawable to that set
 * and refreshes the grid. Tapping a grid cell sends that drawable's resource id to
 * homeActivity.addView with a null bitmap. currentDrawable is the state shared by the adapter and
 * every view holder, and it starts as the first set.
 */
package com.bramerel.frame.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.frame.R;
import com.bramerel.frame.activities.HomeActivity;
import com.bramerel.frame.views.SquareFrameLayout;
import com.squareup.picasso.Picasso;

public class EmojiHelper {
    /**
     * First set holds 20 resource ids; the second holds 19, so the grid length changes when
     * switching sets.
     */
    private final Integer[] drawables1 = new Integer[]{
            R.drawable.emoji_0_1, R.drawable.emoji_0_2, R.drawable.emoji_0_3, R.drawable.emoji_0_4, R.drawable.emoji_0_5,
            R.drawable.emoji_0_6, R.drawable.emoji_0_7, R.drawable.emoji_0_8, R.drawable.emoji_0_9, R.drawable.emoji_0_10,
            R.drawable.emoji_0_11, R.drawable.emoji_0_12, R.drawable.emoji_0_13, R.drawable.emoji_0_14, R.drawable.emoji_0_15,
            R.drawable.emoji_0_16, R.drawable.emoji_0_17, R.drawable.emoji_0_18, R.drawable.emoji_0_19, R.drawable.emoji_0_20
    };
    private final Integer[] drawables2 = new Integer[]{
            R.drawable.emoji_1_0, R.drawable.emoji_1_1, R.drawable.emoji_1_2, R.drawable.emoji_1_3, R.drawable.emoji_1_4,
            R.drawable.emoji_1_5, R.drawable.emoji_1_6, R.drawable.emoji_1_7, R.drawable.emoji_1_8, R.drawable.emoji_1_9,
            R.drawable.emoji_1_10, R.drawable.emoji_1_11, R.drawable.emoji_1_12, R.drawable.emoji_1_13, R.drawable.emoji_1_14,
            R.drawable.emoji_1_15, R.drawable.emoji_1_16, R.drawable.emoji_1_17, R.drawable.emoji_1_18
    };
    /**
     * Each set's position in this array is the index stored in its header tile's tag.
     */
    public Integer[][] allDrawablesArray = new Integer[][]{drawables1, drawables2};
    private Integer[] currentDrawable = drawables1;
    private HomeActivity homeActivity;
    private EmojiAdapter emojiAdapter;
    private RecyclerView emojies;

    public EmojiHelper(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        LinearLayout emojiHeaderParent = homeActivity.findViewById(R.id.emoji_parent);
        // One header tile per emoji set; the tag holds the set index
        for (int i = 0; i < allDrawablesArray.length; i++) {
            SquareFrameLayout layout = new SquareFrameLayout(this.homeActivity);
            // 200 by 200 raw pixels, not density-scaled units.
            layout.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
            layout.setBackgroundResource(R.mipmap.ic_launcher);
            layout.setTag(i + "");
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag string is parsed back to a set index; emojiAdapter is only assigned
                    // later in the constructor, but clicks cannot happen before the constructor
                    // finishes.
                    emojiAdapter.changeDrawable(allDrawablesArray[Integer.parseInt(v.getTag().toString())]);
                }
            });
            // This call replaces the earlier background, so each tile shows the first emoji of its
            // own set.
            layout.setBackgroundResource(allDrawablesArray[i][0]);
            emojiHeaderParent.addView(layout);
        }
        emojies = homeActivity.findViewById(R.id.emojies);
        // Seven columns with vertical scrolling, so 20 emojis fill three rows (7 + 7 + 6).
        emojies.setLayoutManager(new GridLayoutManager(homeActivity, 7, GridLayoutManager.VERTICAL, false));
        emojiAdapter = new EmojiAdapter();
        emojies.setAdapter(emojiAdapter);
    }


    private class EmojiAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private void changeDrawable(Integer[] arr) {
            // Assigned before notifying so the rebind reads the new set.
            currentDrawable = arr;
            try {
                notifyDataSetChanged();
            } catch (Exception ex) {
                Log.println(Log.ASSERT, "err", ex + "");
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Picasso loads straight from the drawable resource id.
            Picasso.with(homeActivity).load(currentDrawable[position]).fit().centerCrop().into(holder.image);
        }

        @Override
        public int getItemCount() {
            // Follows the selected set: 20 at start, 19 after tapping the second tile.
            return currentDrawable.length;
        }
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;

        public MyViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes a resource id with a null bitmap; TextHelper uses the same method with -1 and
            // a bitmap.
            homeActivity.addView(currentDrawable[getAdapterPosition()], null);
        }
    }
}
