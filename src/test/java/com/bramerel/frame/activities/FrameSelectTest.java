/*
 * Tests FrameSelect, the list of frames unpacked from the assets zip. The list shows 14 non-empty
 * f_*.png files. A tap on a row opens HomeActivity with that frame's path, and back finishes the
 * activity.
 */
package com.bramerel.frame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bramerel.frame.AppTest;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.Decompress;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class FrameSelectTest extends AppTest {

    @Test
    public void listsTheShippedFramesNotTheirBackgroundsUnpackedOnce() throws Exception {
        FrameSelect activity = start(FrameSelect.class, new Intent());
        assertEquals(14, ((RecyclerView) activity.findViewById(R.id.frames_list)).getAdapter().getItemCount());
        for (File frame : activity.imagesList) {
            assertTrue(frame.getName().startsWith("f_") && frame.getName().endsWith(".png") && frame.length() > 0);
        }
        // Truncating the first frame and unpacking again leaves it empty, because files that are
        // already present are skipped.
        new FileOutputStream(activity.imagesList[0]).close();
        Decompress.getDatabasePath(activity);
        assertEquals(0, activity.imagesList[0].length());
    }

    @Test
    public void rowOpensTheEditorWithThatFrame() throws Exception {
        FrameSelect activity = start(FrameSelect.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.frames_list);
        // The row at position 1 passes imagesList[1] as the FRAMEFILE extra. Starting HomeActivity
        // with that intent must load the frame into img_frames.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = next(activity);
        assertEquals(activity.imagesList[1].toString(), intent.getStringExtra(HomeActivity.FRAMEFILE));
        ImageView frame = start(HomeActivity.class, intent).findViewById(R.id.img_frames);
        await(() -> frame.getDrawable() != null);
    }

    @Test
    public void backLeaves() {
        FrameSelect activity = start(FrameSelect.class, new Intent());
        click(activity, R.id.img_back);
        assertTrue(activity.isFinishing());
    }
}
