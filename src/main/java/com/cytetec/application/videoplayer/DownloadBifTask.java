/*
 * Downloads a BIF file from the HTTPS URL in params[0] to the local path in params[1] on a
 * background thread, while a partial wake lock keeps the CPU awake. Any existing file is deleted
 * first, and the data goes to a "_temp" file that is renamed to the target only after the full
 * copy, so a failed download leaves no file at the target path. After a successful rename the bifs
 * folder is pruned.
 */
package com.cytetec.application.videoplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.ExternalStorage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadBifTask extends AsyncTask<String, Integer, String> {
    /**
     * Cleanup runs only when the folder holds more than this many .bif files.
     */
    private static final int MAX_BIFS = 10;
    private PowerManager.WakeLock mWakeLock;

    public DownloadBifTask() {
    }

    /**
     * Past the limit, every .bif file except the current one is deleted, not just the oldest: 11
     * files leave only the current one, while 10 files are left untouched.
     */
    private  void cleanBifsFolder(File currentBif) {
            File bifsDir = ExternalStorage.getWriteLocation("/bifs");
            if (bifsDir != null) {
                File[] images = bifsDir.listFiles( (dir, name) -> name.endsWith(".bif"));

                if (images.length > MAX_BIFS) {
                    for (File image : images) {

                        if (image.isFile() && !image.equals(currentBif)) {
                            image.delete();
                        }
                    }
                }
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) ContextUtil.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadBifTask.class.getName());
            // The lock times out after three hours if onPostExecute never releases it.
            mWakeLock.acquire(3*60*60*1000L /*3 hours*/);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpsURLConnection connection = null;
        boolean completed = false;
        String bifLocation = params[1];
        File bifFile = new File(bifLocation);
        // The old file is removed and its parent directory created before downloading.
        bifFile.delete();
        bifFile.getParentFile().mkdirs();
        bifLocation += "_temp";

        try {
            URL url = new URL(params[0]);
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            input = new BufferedInputStream(connection.getInputStream());
            output = new FileOutputStream(bifLocation);

            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // Set only after the whole stream has been copied; any exception leaves it false.
            completed = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }

                File tempFile = new File(bifLocation);
                // The temp file replaces the target only after a complete copy, and the folder is
                // then pruned around the new file.
                if (completed && tempFile.exists()) {
                    tempFile.renameTo(new File(params[1]));
                    cleanBifsFolder(new File(params[1]));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Releases the wake lock taken in onPreExecute once the download has finished.
        mWakeLock.release();
    }
}
