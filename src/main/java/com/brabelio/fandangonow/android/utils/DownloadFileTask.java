/*
 * Copies the bytes at a remote HTTPS URL into a local file on a background thread and reports the
 * outcome as a RequestResult. The caller passes the remote URL first and the local file path
 * second. Any IOException is logged to Crashlytics and returned as a Failure instead of being
 * thrown.
 */
package com.brabelio.fandangonow.android.utils;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * {@link AsyncTask} for downloading a remote file and storing it in a local file.
 */
public class DownloadFileTask extends AsyncTask<String, Integer, RequestResult> {

    protected static final String RESULT_SUCCESS = "resultSuccess";
    protected static final String RESULT_FAILURE = "resultFailure";

    @Override
    protected RequestResult doInBackground(String... params) {
        String remoteUrl = params[0];
        String localUrl = params[1];
        HttpsURLConnection conn = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;

        try {
            URL Url = new URL(remoteUrl);

            // The cast requires an https URL; the connection is wrapped for Firebase performance
            // monitoring.
            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(Url.openConnection());

            inputStream = new BufferedInputStream(conn.getInputStream());

            // Creates or truncates the local file; its parent directory must already exist.
            fileOutput = new FileOutputStream(localUrl);

            byte[] data = new byte[4096];
            int count;
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while ((count = inputStream.read(data)) != -1) {
                fileOutput.write(data, 0, count);
            }
            // The finally block still runs after this return, disconnecting and closing both
            // streams.
            return new RequestResult.Success(RESULT_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.log(e.getMessage() + " for local file:" + localUrl + " remote file:" + remoteUrl);
            Crashlytics.logException(e);
            return new RequestResult.Failure(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Crashlytics.log(e.getMessage() + " for local file:" + localUrl + " remote file:" + remoteUrl);
                Crashlytics.logException(e);
            }
        }
    }
}
