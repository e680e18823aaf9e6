/*
 * Tests HomeActivity, the editor that lays a chosen photo under a frame and adds text and emoji
 * stickers. Before each test the interstitial helper is initialised with this test's application
 * and a 1600 by 1200 green PNG is written to the cache. The editor then opens on frame f_01.png
 * from the unpacked data folder. Helpers pick that photo through the gallery and add emoji
 * stickers. The tests cover permission requests, decoding, gestures, back order, text and emoji
 * stickers, and saving.
 */
package com.bramerel.frame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.frame.AppTest;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.Decompress;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.views.EmojiView;
import com.lanlador.sandboxview.gestures.SandboxView;
import com.lanlador.sandboxview.math.Vector2D;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HomeActivityTest extends AppTest {
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These are the grant results a permission callback receives: 0 is
     * PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    private static final int[] GRANTED = {0}, DENIED = {-1};
    private HomeActivity home;
    private File photo;

    @Before
    public void openEditor() throws Exception {
        // setUpApp cleared the helper's singleton, so it is initialised again with the new
        // application before the activity starts.
        IntersrtitialAdUtill.intialize(app);
        photo = png(new File(app.getCacheDir(), "photo.png"), 1600, 1200, Color.GREEN);
        // getDatabasePath also unpacks the shipped frames, so f_01.png exists when the activity
        // reads it.
        home = start(HomeActivity.class, new Intent().putExtra(HomeActivity.FRAMEFILE,
                Decompress.getDatabasePath(app) + "/f_01.png"));
    }

    /** The activity started for a result, past any permission request. */
    private Intent forResult() {
        Intent intent;
        do {
            // Robolectric records a permission request as an activity started for a result, with
            // an action ending in REQUEST_PERMISSIONS. Those intents are passed over.
            intent = shadowOf(home).getNextStartedActivityForResult().intent;
        } while (intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    private void pickPhoto() {
        // Granting first means the gallery button launches the picker at once. The result carries
        // the green photo's file Uri.
        grant(READ);
        click(home, R.id.id_gallery);
        shadowOf(home).receiveResult(forResult(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    private EmojiView addEmoji(int set) {
        // Opens the emoji panel, switches to the set at index set of emoji_parent and taps grid
        // position 0.
        click(home, R.id.id_sticker);
        ((ViewGroup) home.findViewById(R.id.emoji_parent)).getChildAt(set).performClick();
        idle();
        ((RecyclerView) home.findViewById(R.id.emojies)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup stickers = home.findViewById(R.id.parent_layout);
        // The newest sticker is the last child of parent_layout.
        return (EmojiView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void galleryPhotoIsDecodedDownsampledUnderTheFrame() throws Exception {
        click(home, R.id.id_gallery);
        // Without the grant, the gallery button asks with request code 201, the plain read code.
        assertEquals(201, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(201, READ, DENIED);
        assertEquals("No permission to read external storage.", toast());
        grant(READ);
        // The granted callback goes on to launch the ACTION_PICK intent.
        home.onRequestPermissionsResult(201, READ, GRANTED);
        Intent pick = forResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled pick leaves no bitmap.
        assertNull(field(home, "mBitmap"));
        pickPhoto();
        Bitmap bitmap = field(home, "mBitmap");
        // 1600 by 1200 sampled by 2 gives 800 by 600.
        assertEquals(800, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
        // The editor hands the same bitmap to the SandboxView.
        assertEquals(bitmap, field(home.findViewById(R.id.sanbox_view), "bitmap"));
        ImageView background = home.findViewById(R.id.img_background_frames);
        await(() -> background.getDrawable() != null);
    }

    @Test
    public void cameraPhotoIsDecodedFromItsMediaStoreRow() throws Exception {
        click(home, R.id.id_camera);
        // The camera button uses request code 202. An empty result array, as from a cancelled
        // request, must not crash the activity.
        assertEquals(202, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(202, READ, new int[0]);
        grant(READ);
        home.onRequestPermissionsResult(202, READ, GRANTED);
        Intent capture = forResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture writes into a MediaStore row whose Uri travels as EXTRA_OUTPUT.
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        grant(WRITE);
        click(home, R.id.id_save);
        assertEquals("Please, Select any image", toast());
        // After a cancelled capture, no photo is set and a query on the row it was given returns
        // nothing.
        assertEquals(0, app.getContentResolver().query(row, null, null, null, null).getCount());
        click(home, R.id.id_camera);
        capture = forResult();
        row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // Opening that row now returns the green PNG's bytes, which the editor decodes once the
        // capture reports OK.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(row, () -> new ByteArrayInputStream(bytes));
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // The photo is sampled to 800 wide, just as it is from the gallery.
        assertEquals(800, ((Bitmap) field(home, "mBitmap")).getWidth());
    }

    @Test
    public void fingersMoveScaleAndRotateThePhoto() throws Exception {
        SandboxView view = home.findViewById(R.id.sanbox_view);
        view.setFrame(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // field returns the view's own Vector2D, so later reads see the moves.
        Vector2D position = field(view, "position");
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        // One finger going from (10,10) to (40,30) moves the photo by 30 and 20.
        assertEquals(30, position.getX(), 0.01);
        assertEquals(20, position.getY(), 0.01);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 40, 30, 140, 30);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30, 40, 230);
        // The two-finger vector goes from (100,0) to (0,200), twice as long and a quarter turn,
        // which must give scale 4 and angle π/2.
        assertEquals(4, (float) field(view, "scale"), 0.01);
        assertEquals(Math.PI / 2, (float) field(view, "angle"), 0.01);
        touch(view, MotionEvent.ACTION_POINTER_UP, 40, 30, 40, 230);
        // Lifting the first finger leaves the second one in slot 0 with no jump, so its 10-pixel
        // move down takes position y from 20 to 30.
        touch(view, MotionEvent.ACTION_MOVE, 40, 240);
        assertEquals(30, position.getY(), 0.01);
    }

    @Test
    public void backClosesTextThenEmojiThenLeaves() {
        click(home, R.id.id_text);
        click(home, R.id.id_sticker);
        // With the text panel and then the emoji panel opened, the back button closes only the
        // text panel.
        click(home, R.id.id_back);
        assertEquals(View.GONE, home.findViewById(R.id.text_main_dialog).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emoji_dialog).getVisibility());
        // System back closes the emoji panel first and finishes the activity only on the next
        // press.
        home.onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.emoji_dialog).getVisibility());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Collects SeekBars depth first in child order, so the colour dialog's bars come out as red,
     * green, blue.
     */
    private static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void textIsStyledAndAddedAsATrimmedSticker() {
        click(home, R.id.id_text);
        RecyclerView fonts = home.findViewById(R.id.fonts);
        assertEquals(3, fonts.getAdapter().getItemCount());
        EditText text = home.findViewById(R.id.edit_text);
        Typeface before = text.getTypeface();
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing font 1 gives the text a different typeface object.
        assertNotSame(before, text.getTypeface());
        click(home, R.id.img_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        seekBars(dialog.getWindow().getDecorView(), bars);
        for (int i = 0; i < 3; i++) {
            bars.get(i).setProgress(10 * (i + 1));
        }
        // OK applies bars 10, 20 and 30 as the text colour rgb(10, 20, 30).
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), text.getCurrentTextColor());
        click(home, R.id.img_color);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        bars.clear();
        seekBars(dialog.getWindow().getDecorView(), bars);
        // The dialog reopens at the current colour, so the green bar reads 20. Cancelling after
        // moving it changes nothing.
        assertEquals(20, bars.get(1).getProgress());
        bars.get(1).setProgress(200);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), text.getCurrentTextColor());
        ViewGroup stickers = home.findViewById(R.id.parent_layout);
        text.setText("  ");
        click(home, R.id.img_ok);
        // Blank text adds no sticker.
        assertEquals(0, stickers.getChildCount());
        text.setText("Hi");
        click(home, R.id.img_ok);
        assertEquals("TEXTBOX", stickers.getChildAt(0).getTag());
        Bitmap rendered = ((BitmapDrawable) ((EmojiView) stickers.getChildAt(0)).getImageView().getDrawable()).getBitmap();
        // The rendered text is cut to its non-transparent box, so it ends up much smaller than the
        // edit field.
        assertTrue(rendered.getWidth() < text.getWidth() / 4 && rendered.getHeight() <= text.getHeight());
        assertEquals(View.GONE, home.findViewById(R.id.text_main_dialog).getVisibility());
    }

    @Test
    public void emojiSetsSwitchAndATapAddsASticker() {
        click(home, R.id.id_sticker);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.emoji_parent)).getChildCount());
        RecyclerView grid = home.findViewById(R.id.emojies);
        // The emoji panel lists two sets and shows the first, 20 emoji, in a 7-column grid. The
        // second set holds 19.
        assertEquals(7, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(20, grid.getAdapter().getItemCount());
        EmojiView sticker = addEmoji(1);
        assertEquals(19, grid.getAdapter().getItemCount());
        assertEquals("EMOJI", sticker.getTag());
        Bitmap shown = ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap();
        // The sticker's centre pixel must be the emoji's opaque colour, and picking an emoji
        // closes the panel.
        assertEquals(0xff1e88e5, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.GONE, home.findViewById(R.id.emoji_dialog).getVisibility());
    }

    @Test
    public void touchedStickerIsTheOnlyEnabledOneAndFollowsTheFingers() {
        EmojiView first = addEmoji(0);
        EmojiView second = addEmoji(0);
        // After adding a sticker, only the newest one has a border.
        assertNull(first.getBackground());
        assertNotNull(second.getBackground());
        // Touching the first sticker moves the border to it.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotNull(first.getBackground());
        assertNull(second.getBackground());
        touch(first, MotionEvent.ACTION_MOVE, 35, 25);
        touch(first, MotionEvent.ACTION_UP, 35, 25);
        // The move from (5,5) to (35,25) translates it by 30 and 20.
        assertEquals(30, first.getTranslationX(), 0.01);
        assertEquals(20, first.getTranslationY(), 0.01);
        touch(first, MotionEvent.ACTION_DOWN, 0, 0);
        touch(first, MotionEvent.ACTION_POINTER_DOWN, 0, 0, 10, 0);
        touch(first, MotionEvent.ACTION_MOVE, 0, 0, 0, 20);
        // Two fingers going from (0,0),(10,0) to (0,0),(0,20) double the spread and turn it a
        // quarter, giving scale 2 and rotation 90.
        assertEquals(2, first.getScaleX(), 0.01);
        assertEquals(90, first.getRotation(), 0.01);
    }

    @Test
    public void saveWritesFramePhotoAndStickersAndOpensTheShareScreen() throws Exception {
        click(home, R.id.id_save);
        // Saving before any photo is picked only shows a prompt.
        assertEquals("Please, Select any image", toast());
        pickPhoto();
        EmojiView sticker = addEmoji(0);
        // The frame loads asynchronously and must be in place before the save draws it.
        await(() -> ((ImageView) home.findViewById(R.id.img_frames)).getDrawable() != null);
        click(home, R.id.id_save);
        assertEquals(200, shadowOf(home).getLastRequestedPermission().requestCode);
        grant(WRITE);
        // Save asks for write permission with code 200. The granted callback then saves, and
        // because the task runs inline, one idle finishes it.
        home.onRequestPermissionsResult(200, WRITE, GRANTED);
        idle();
        // After saving, the sticker's border is gone.
        assertNull(sticker.getBackground());
        assertEquals(app.getString(R.string.msg_saved), toast());
        Intent share = next(home);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ShareActivity receives the MediaStore content Uri and, under STATICSTRING, the file
        // path, and the editor finishes.
        assertTrue(share.getStringExtra(ShareActivity.STATICURI).startsWith("content://"));
        assertTrue(home.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra(ShareActivity.STATICSTRING));
        // The saved image is checked for the frame's colour at a corner, for the emoji near the
        // top left, and for the green photo at the centre.
        int frame = saved.getPixel(5, 5), emoji = saved.getPixel(28, 28), middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(frame) > 200 && Color.green(frame) < 100);
        assertTrue(Color.red(emoji) > 200 && Color.green(emoji) > 180 && Color.blue(emoji) < 120);
        assertTrue(Color.green(middle) > 200 && Color.red(middle) < 60);
    }
}
