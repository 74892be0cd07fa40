// Stand-in for comScore's ReducedRequirementsStreamingAnalytics (the comScore SDK is not served): stream events go to the device log.
package com.comscore.streaming;

import android.util.Log;

import java.util.HashMap;

public class ReducedRequirementsStreamingAnalytics {
    private static final String TAG = "comScore";

    public void playVideoContentPart(HashMap<String, String> metadata, int contentType) {
        Log.i(TAG, "play content part " + contentType + " " + metadata);
    }

    public void stop() {
        Log.i(TAG, "stop");
    }
}
