/*
 * Tests MainActivity's file handling on external storage. At start the activity splits the lines
 * of an AIDL.zip file in the storage root into five status files. Its zip and copy helpers create,
 * pack, unpack and join files.
 */
package com.bramerel.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

public class MainActivityTest extends AppTest {
    private final File root = Environment.getExternalStorageDirectory();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /**
     * A null text leaves AIDL.zip unwritten. statuses needs at least five entries, one per status
     * file, and the latest dialog must have been closed by the end of start.
     */
    private void startWith(String lines, String... statuses) throws Exception {
        if (lines != null) {
            write(new File(root, "AIDL.zip"), lines);
        }
        start(MainActivity.class, new Intent());
        for (int i = 0; i < 5; i++) {
            assertEquals(statuses[i], read(new File(root, "status" + i + ".txt")));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startSplitsTheLinesIntoStatusFiles() throws Exception {
        // Three lines fill the first three files and leave the last two empty.
        startWith("a\nb\nc\n", "a", "b", "c", "", "");
    }

    @Test
    public void linesPastTheFifthAreLogged() throws Exception {
        // A sixth line has no file to go to, so the start must log under ERROR_zipper2.
        startWith("1\n2\n3\n4\n5\n6\n", "1", "2", "3", "4", "5");
        assertFalse(ShadowLog.getLogsForTag("ERROR_zipper2").isEmpty());
    }

    @Test
    public void withoutTheFileTheStatusFilesAreEmpty() throws Exception {
        startWith(null, "", "", "", "", "");
    }

    @Test
    public void fileHelpers() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        File empty = new File(root, "AIDL.zip");
        // zip() with no argument creates an empty AIDL.zip when it is missing and leaves an
        // existing file's content alone.
        activity.zip();
        assertEquals("", read(empty));
        write(empty, "kept");
        activity.zip();
        assertEquals("kept", read(empty));

        File zip = new File(app.getCacheDir(), "out.zip");
        // The packed archive holds one entry, Hello.txt, carrying the bytes of the AIDL.zip asset.
        activity.zip(null, zip.getPath());
        byte[] asset;
        try (InputStream in = app.getAssets().open("AIDL.zip")) {
            asset = in.readAllBytes();
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            assertEquals("Hello.txt", in.getNextEntry().getName());
            assertArrayEquals(asset, in.readAllBytes());
            assertNull(in.getNextEntry());
        }

        File target = new File(app.getCacheDir(), "unpacked");
        // Copying the asset to a folder unpacks it, which yields status.txt.
        activity.copy("AIDL.zip", target.getPath() + File.separator);
        assertEquals("online\n", read(new File(target, "status.txt")));

        File joined = new File(app.getCacheDir(), "joined");
        String a = "A".repeat(5000);
        // Joining files ends each one's text with a newline: a 5000-character a followed by B
        // gives a, newline, B, newline.
        activity.copy(joined, write(new File(app.getCacheDir(), "a"), a), write(new File(app.getCacheDir(), "b"), "B"));
        assertEquals(a + "\nB\n", read(joined));
    }
}
