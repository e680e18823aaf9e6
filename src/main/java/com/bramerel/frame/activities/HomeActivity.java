/*
 * Edits a photo inside a chosen frame and saves the result. The frame path arrives as the
 * FRAMEFILE extra; the photo comes from the gallery or a camera capture, is decoded off the main
 * thread by ImageLoading and handed to the SandboxView, and the frame's background image, found by
 * appending "_" to that path, is loaded once a photo is ready. Stickers and text bitmaps are added
 * as EmojiView children of parentLayout through addView. Saving needs a chosen photo and write
 * permission, draws frameParent into a bitmap, writes it through SaveAsyncUtills and then opens
 * ShareActivity with the saved URI and path, after an interstitial when one is shown.
 */
package com.bramerel.frame.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlador.sandboxview.gestures.SandboxView;
import com.bramerel.frame.R;
import com.bramerel.frame.helper.EmojiHelper;
import com.bramerel.frame.helper.TextHelper;
import com.bramerel.frame.utills.BitmapUtills;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.PermissionCheckClass;
import com.bramerel.frame.utills.SaveAsyncUtills;
import com.bramerel.frame.views.EmojiView;
import com.squareup.picasso.Picasso;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes telling the gallery and camera results apart in onActivityResult; they only
     * need to differ from each other.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 123;
    private static final int REQUEST_CODE_CAMERA_IMAGE = 124;
    private ImageView imgFrames, imgBackgroundFrames;
    private TextHelper textHelper;
    private EmojiHelper emojiHelper;
    private RelativeLayout parentLayout;
    /**
     * imageUri is the photo being edited, cameraUri the MediaStore row made for a capture in
     * progress, and SaveUri the result of the last save.
     */
    private Uri imageUri, cameraUri, SaveUri = null;
    private Bitmap mBitmap;
    /**
     * Intent extra key for the frame image path, set by FrameSelect.
     */
    public static final String FRAMEFILE = "FrameFILE";
    private FrameLayout textMainDialog, emojiDialog, frameParent;
    private SandboxView sanboxView;
    /**
     * Local file path of the last save, passed to ShareActivity next to its URI.
     */
    private String saveString = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initViews();

        textHelper = new TextHelper(getActivity());
        emojiHelper = new EmojiHelper(getActivity());
    }

    private void initViews() {
        sanboxView = findViewById(R.id.sanbox_view);
        frameParent = findViewById(R.id.frame_parent);
        imgFrames = findViewById(R.id.img_frames);
        imgBackgroundFrames = findViewById(R.id.img_background_frames);
        parentLayout = findViewById(R.id.parent_layout);
        // Only the frame itself is loaded here; its background waits until a photo has been
        // decoded in ImageLoading.
        Picasso.with(getActivity())
                .load("file:///" + getIntent().getStringExtra(FRAMEFILE))
                .fit()
                .centerCrop()
                .into(imgFrames);
        textMainDialog = findViewById(R.id.text_main_dialog);
        emojiDialog = findViewById(R.id.emoji_dialog);

        findViewById(R.id.id_gallery).setOnClickListener(this);
        findViewById(R.id.id_camera).setOnClickListener(this);
        findViewById(R.id.id_save).setOnClickListener(this);
        findViewById(R.id.id_text).setOnClickListener(this);
        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_sticker).setOnClickListener(this);
        findViewById(R.id.id_opacity).setOnClickListener(this);
        findViewById(R.id.id_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_gallery:
                onGallery();
                break;
            case R.id.id_camera:
                onCamera();
                break;
            case R.id.id_save:
                onSave();
                break;
            case R.id.id_text:
                onText(true);
                break;
            case R.id.id_back:
                onBackPressed();
                break;
            case R.id.id_sticker:
                onEmojiDialog(true);
                break;
            case R.id.id_opacity:

                break;
            case R.id.id_share:
                break;
        }

    }

    /**
     * Calls disableAll on every EmojiView child of parentLayout; other child views are left alone.
     */
    private void childBoundaryInvisible() {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            if (parentLayout.getChildAt(i) instanceof EmojiView) {
                ((EmojiView) parentLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * emoji is a drawable resource ID, or -1 with bitmap carrying rendered text; the tag records
     * which kind the view holds.
     */
    public void addView(int emoji, Bitmap bitmap) {
        childBoundaryInvisible();
        // The touch callback runs childBoundaryInvisible, so touching one EmojiView calls
        // disableAll on all of them, itself included.
        final EmojiView emojiView = new EmojiView(getActivity(), new EmojiView.TouchCallBack() {
            @Override
            public void onCallBack() {
                childBoundaryInvisible();
            }
        });
        // -1 means a rendered text bitmap instead of an emoji resource
        if (emoji != -1) {
            emojiView.setTag("EMOJI");
            emojiView.getImageView().setImageResource(emoji);
        } else {
            emojiView.setTag("TEXTBOX");
            emojiView.getImageView().setImageBitmap(bitmap);
        }
        try {
            // Any exception from adding the view is swallowed, and the dialog then stays open.
            parentLayout.addView(emojiView);
            // Closes whichever of the text or emoji dialog is open; if neither is visible,
            // super.onBackPressed runs instead and leaves the activity.
            onBackPressed();
        } catch (Exception e) {
        }
    }

    private void onSave() {
        // imageUri is set by an OK result from either the gallery or the camera.
        if (imageUri == null) {
            Toast.makeText(getActivity(), "Please, Select any image", Toast.LENGTH_LONG).show();
            return;
        }
        if (PermissionCheckClass.isWritePermission(getActivity())) {
            // Run before the capture so every EmojiView is drawn after disableAll.
            childBoundaryInvisible();

            final SaveAsyncUtills saveAsyncUtills = SaveAsyncUtills.getInstances(this,
                    new SaveAsyncUtills.CallBack() {
                        @Override
                        public void callBack(SaveAsyncUtills.FILEandUri fileandUri) {
                            Toast.makeText(getActivity(), getString(R.string.msg_saved), Toast.LENGTH_LONG).show();
                            SaveUri = fileandUri.uri;
                            saveString = fileandUri.filePath;
                            // Chains on: toShare shows an interstitial when possible and then
                            // starts ShareActivity.
                            toShare(SaveUri.toString());
                        }
                    }, findViewById(R.id.progressBar_));
            // The view is drawn into the bitmap here, before execute is called.
            saveAsyncUtills.execute(getBitmapFromView(frameParent));
        }
    }

    private void toShare(final String imgUri) {
        if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
            @Override
            public void CallBack() {
                shareActivityStart(imgUri);
            }
        })) {
            shareActivityStart(imgUri);
        }
    }

    private void shareActivityStart(String imgUri) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra(ShareActivity.STATICURI, imgUri);
        intent.putExtra(ShareActivity.STATICSTRING, saveString);
        startActivity(intent);
        // finish removes the editor from the back stack, so back from ShareActivity does not
        // return to this edit.
        finish();
    }

    private static Bitmap getBitmapFromView(View view) {
        // RGB_565 uses 2 bytes per pixel and keeps no alpha; a 1080 by 1080 view gives about 2.3
        // MB. createBitmap throws if the view has not been laid out and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void onGallery() {
        // Passes false here, where onCamera passes true.
        if (PermissionCheckClass.isReadPermission(getActivity(), false)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            try {
                // Any failure to start a picker, such as no app handling ACTION_PICK, is swallowed
                // and nothing happens.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } catch (Exception e) {

            }
        }
    }

    private void onCamera() {
        if (PermissionCheckClass.isReadPermission(getActivity(), true)) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "tempface.jpg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The MediaStore row is created before the camera starts so the camera writes the
            // full-size photo into it. It becomes imageUri only once the capture succeeds.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If insert returned null, this extra is null and the row delete on failure is
            // skipped.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            try {
                startActivityForResult(intent, REQUEST_CODE_CAMERA_IMAGE);
            } catch (Exception e) {
                // Removes the empty row made above, since no capture will fill it.
                if (cameraUri != null) getContentResolver().delete(cameraUri, null, null);
                Toast.makeText(this, "No camera app found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onText(boolean show) {
        textMainDialog.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onEmojiDialog(boolean show) {
        emojiDialog.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. A capture's empty MediaStore row is deleted,
        // if this instance made one.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA_IMAGE && cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            return;
        }

        // The camera result needs no URI from data, because onCamera created the row it wrote.
        if (requestCode == REQUEST_CODE_CAMERA_IMAGE) {
            imageUri = cameraUri;
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // The gallery returns the chosen image's content URI in data.
            imageUri = data.getData();
        }

        // Also runs for an OK result with any other request code, reloading the previous imageUri.
        new ImageLoading().execute();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // After a grant, 201 replays the gallery action, 202 the camera action and 200 save.
            // Only grantResults[0] is checked; a request cancelled with no results counts as denied.
            case 201:
            case 202:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 201) {
                        onGallery();
                    } else if (requestCode == 202) {
                        onCamera();
                    }
                } else {
                    Toast.makeText(this, "No permission to read external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSave();
                } else {
                    Toast.makeText(this, "No permission to write external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Decodes imageUri off the main thread behind a blocking dialog, then installs the result and
     * the frame background on the main thread.
     */
    class ImageLoading extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog PD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            PD = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Also stored in mBitmap; this write happens on the background thread.
            mBitmap = BitmapUtills.getInstances(getActivity()).
                    decodeSampledBitmapFromUri(imageUri, 700, 500);
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);
            try {
                // the frame's background image sits next to it with a "_" suffix
                Picasso.with(getActivity())
                        .load("file:///" + getIntent().getStringExtra(FRAMEFILE) + "_")
                        .fit()
                        .centerCrop()
                        .into(imgBackgroundFrames);
            } catch (Exception e) {

            }
            PD.dismiss();
            // Picasso loads asynchronously, so the background can appear after the photo is set
            // here.
            sanboxView.setFrame(aBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // Text dialog first, then emoji dialog, then normal back; each press closes only one
        // layer.
        if (textMainDialog.getVisibility() == View.VISIBLE) {
            onText(false);
        } else if (emojiDialog.getVisibility() == View.VISIBLE) {
            onEmojiDialog(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns this activity; the anonymous callbacks use it where a Context is needed.
     */
    private HomeActivity getActivity() {
        return this;
    }
}
