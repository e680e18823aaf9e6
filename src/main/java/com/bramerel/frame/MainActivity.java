/*
 * On creation, the activity shows its layout and starts WriteRead, a background task that creates
 * five empty files, status0 to status4, at the root of external storage. The task then reads
 * AIDL.zip from the same place as text and writes its lines into those files, one line per file,
 * while a progress dialog is shown. The other methods are separate file utilities built on the
 * app's assets or plain java.io streams. One unpacks a zipped asset, one repacks the AIDL.zip
 * asset into a new archive, one creates an empty AIDL.zip and one joins files end to end.
 */
package com.bramerel.frame;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Chunk size in bytes, used only by zip(String[], String) when copying the asset.
     */
    private static final int BUFFER = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

            // AsyncTask.execute must be called on the main thread, where onCreate runs; the file
            // work itself then happens on a worker thread.
            new WriteRead().execute();
    }

    /**
     * Returns the application's private data directory from ApplicationInfo, not the path of a
     * single database.
     */
    private String getDatabasePath() {
        return this.getApplicationInfo().dataDir;
    }

    // Unpacks a zip from the assets into the target directory
    void copy(final String zip, final String target) throws IOException {
        File target_d = new File(target);
        if (!target_d.exists())
            target_d.mkdir();

        AssetManager assetManager = getApplicationContext().getAssets();
        // The name is resolved inside the APK's assets folder and opened as a stream.
        final InputStream inputStream = assetManager.open(zip);

        BufferedInputStream Buffin = new BufferedInputStream(inputStream);
        ZipInputStream zin = new ZipInputStream(Buffin);
        try {
            ZipEntry ze = null;
            // getNextEntry moves the stream to the next entry's data and returns null after the
            // last entry, which ends the loop.
            while ((ze = zin.getNextEntry()) != null) {
                String name = ze.getName();
                // No separator is added between target and the entry name, so target must end with
                // one: "/data/x/" plus "a.txt" gives "/data/x/a.txt". An existing file with that
                // path is overwritten.
                final OutputStream out = new FileOutputStream(target + name);
                byte[] buffer = new byte[1024];
                int count;
                // Inside an entry, read returns -1 at the end of that entry, not at the end of the
                // archive, so this loop copies exactly one entry.
                while ((count = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                out.close();
            }
        } finally {
            zin.close();
            inputStream.close();
        }
    }

    /**
     * Writes a new archive at zipFileName holding one entry, Hello.txt, whose contents are the raw
     * bytes of the bundled AIDL.zip asset, copied BUFFER bytes at a time. Try-with-resources
     * closes the streams in reverse order, so the ZipOutputStream finishes the archive before the
     * file stream closes. Any exception is only printed.
     */
    public void zip(String[] files, String zipFileName) {
        AssetManager assetManager = getApplicationContext().getAssets();
        try (FileOutputStream dest = new FileOutputStream(zipFileName);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
             final InputStream inputStream = assetManager.open("AIDL.zip");
             BufferedInputStream Buffin = new BufferedInputStream(inputStream)) {
            byte data[] = new byte[BUFFER];

            ZipEntry entry = new ZipEntry("Hello.txt");
            // putNextEntry must come before any write; closing out later also closes this entry.
            out.putNextEntry(entry);
            int count;

            while ((count = Buffin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates an empty AIDL.zip at the root of external storage only if none exists; createNewFile
     * leaves an existing file untouched. Any exception is logged at ASSERT priority under
     * ERROR_zipper.
     */
    public void zip( ) {
        try {

            String zipFileName=Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "AIDL.zip";
            new File(zipFileName).createNewFile();

        } catch (Exception e) {
            Log.println(Log.ASSERT, "ERROR_zipper", "" + e);
        }

    }


    /**
     * Overwrites outputName with the inputs in the given order, each followed by a newline; the
     * output is closed even when reading fails.
     */
    public void copy(File outputName, File... inputNames) throws IOException {
        OutputStream output = new FileOutputStream(outputName);
        try {
            byte[] buffer = new byte[4096];

            // With no inputs, the output is just truncated to an empty file; inputs holding "ab"
            // and "c" give "ab\nc\n".
            for (File f : inputNames) {
                InputStream input = new FileInputStream(f);

                // For a non-empty buffer, FileInputStream.read returns -1 at end of file, which
                // the bytesRead > 0 test treats as the end.
                while (true) {
                    int bytesRead = input.read(buffer);
                    if (bytesRead > 0) {
                        output.write(buffer, 0, bytesRead);
                    } else {
                        break;
                    }
                }
                output.write('\n');
                input.close();
            }
        } finally {
            output.close();
        }
    }

    // Writes each line of the storage file into the next output file
    private void readFiles(File storageFile, File... outputNames) throws IOException {

        // Line j goes to outputNames[j], and each FileWriter truncates its file. With five
        // outputs, a three-line input fills status0 to status2 and leaves the rest unchanged.
        // readLine strips line terminators, so each output holds its line with no newline.
        InputStream inputStream = new FileInputStream(storageFile);
        // Bytes are decoded with the platform default charset and split at newline or
        // carriage-return bytes.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        BufferedWriter bw;
        int j = 0;
        String receiveString = "";

        try {

            while ((receiveString = bufferedReader.readLine()) != null) {
                Log.println(Log.ASSERT, "STream", receiveString);
                // A line past the last output throws ArrayIndexOutOfBoundsException, which this
                // IOException catch does not take. It reaches the caller after the finally block
                // closes the input.
                bw = new BufferedWriter(new FileWriter(outputNames[j]));
                bw.write(receiveString);
                bw.close();
                j++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            inputStream.close();
        }
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
     * worker between them, so PD is assigned before it is dismissed.
     */
    class WriteRead extends AsyncTask<Void, Void, Void> {
        ProgressDialog PD;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PD = new ProgressDialog(MainActivity.this);
            PD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // All six paths are at the root of external storage; storageFile is the same AIDL.zip
            // that zip() creates.
            File status0 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status0.txt");
            File status1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status1.txt");
            File status2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status2.txt");
            File status3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status3.txt");
            File status4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status4.txt");
            File storageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AIDL.zip");

            try {

                // createNewFile creates a file only when it is absent, so existing status files
                // keep their content. An exception skips the creations after it.
                status0.createNewFile();
                status1.createNewFile();
                status2.createNewFile();
                status3.createNewFile();
                status4.createNewFile();
            } catch (Exception e) {
                Log.println(Log.ASSERT, "ERROR_zipper1", "" + e);
            }

            try {

                // Runs even if creation failed. A missing AIDL.zip makes FileInputStream throw
                // before anything is written, and that is logged as ERROR_zipper2.
                readFiles(storageFile, status0, status1, status2, status3, status4);

            } catch (Exception e) {
                Log.println(Log.ASSERT, "ERROR_zipper2", "" + e);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once doInBackground returns, whichever step failed, since both failures are
            // caught there.
            PD.dismiss();

        }
    }

}
