/*
 * Controls the text-sticker editor. It shows a four-column grid of the font files found under
 * assets/fonts, a color picker, and an OK button. OK snapshots the EditText's drawing and passes
 * the bitmap to homeActivity.addView with -1 in place of a resource id. The selected color and
 * font index are shared state, and updateFontBox applies both to the EditText whenever either one
 * changes. The font list is filled when the adapter is constructed, which happens before the
 * constructor's own call to updateFontBox.
 */
package com.bramerel.frame.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlador.colorpickerdialog.ColorPickerDialog;
import com.bramerel.frame.R;
import com.bramerel.frame.activities.HomeActivity;
import com.bramerel.frame.utills.BitmapTrimUtills;

public class TextHelper {
    private HomeActivity homeActivity;
    private RecyclerView fontsList;
    private EditText editText;
    /**
     * Default text color until the picker returns another.
     */
    private int color = Color.parseColor("#e75959");
    private int selectedFont = 0;
    /**
     * Empty until the TextAdapter constructor lists the assets; if listing fails it stays empty
     * and the grid has no cells.
     */
    private String[] fonts = new String[]{};

    public TextHelper(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        fontsList = homeActivity.findViewById(R.id.fonts);
        editText = homeActivity.findViewById(R.id.edit_text);
        fontsList.setLayoutManager(new GridLayoutManager(homeActivity, 4, GridLayoutManager.VERTICAL, false));
        // Building the adapter here fills fonts, so the updateFontBox call at the end of the
        // constructor can already use fonts[0].
        fontsList.setAdapter(new TextAdapter());
        homeActivity.findViewById(R.id.img_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorDialogBox();
            }
        });
        // Renders the typed text into a trimmed bitmap and adds it to the canvas
        homeActivity.findViewById(R.id.img_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawing cache must be on before getDrawingCache; it is turned off again on
                // both paths, even for blank text.
                editText.setDrawingCacheEnabled(true);
                if (!editText.getText().toString().trim().isEmpty()) {
                    editText.clearFocus();
                    // The cursor is hidden so it is not captured in the snapshot, then shown again
                    // right after.
                    editText.setCursorVisible(false);
                    Bitmap bitmap = BitmapTrimUtills.getInstances().CropBitmapTransparency(Bitmap.createBitmap(editText.getDrawingCache()));
                    editText.setCursorVisible(true);
                    // -1 marks that no drawable resource is being added, only the bitmap.
                    homeActivity.addView(-1, bitmap);
                }
                editText.setDrawingCacheEnabled(false);
            }
        });
        updateFontBox();
    }

    public static String[] fontsFromAsset(Context context) throws Exception {
        AssetManager am = context.getAssets();
        // AssetManager.list returns names relative to "fonts", which is why callers prepend
        // "fonts/".
        return am.list("fonts");
    }

    private void updateFontBox() {
        editText.setTextColor(color);
        try {
            // When fonts is empty, index 0 throws and the catch keeps the current typeface; the
            // color was already applied before the try.
            Typeface typeFace = Typeface.createFromAsset(homeActivity.getAssets(), "fonts/" + fonts[selectedFont]);
            editText.setTypeface(typeFace);
        } catch (Exception e) {
        }
    }

    private class TextAdapter extends RecyclerView.Adapter<MyViewHolder> {

        public TextAdapter() {
            try {
                fonts = fontsFromAsset(homeActivity);
            } catch (Exception e) {
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                // Each cell shows the same sample word, drawn in its own font.
                holder.fontsName.setText("Bike");
                Typeface typeFace = Typeface.createFromAsset(homeActivity.getAssets(), "fonts/" + fonts[position]);
                holder.fontsName.setTypeface(typeFace);
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return fonts.length;
        }
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView fontsName;

        public MyViewHolder(View v) {
            super(v);
            fontsName = v.findViewById(R.id.fonts_name);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tapped cell's position indexes fonts: tapping the third cell selects fonts[2].
            selectedFont = getAdapterPosition();
            updateFontBox();
        }
    }

    private void openColorDialogBox() {
        // The dialog opens on the current color, and a pick is stored and applied at once.
        new ColorPickerDialog(homeActivity, color, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                color = selectedColor;
                updateFontBox();
            }
        }).show();
    }
}
