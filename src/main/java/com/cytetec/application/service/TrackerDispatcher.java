package com.cytetec.application.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.network.NetworkLayer;
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.brabelio.fandangonow.android.utils.Logout;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends each tracked Tracker on the main looper, after the caller's work: its Google Analytics hits
 * (the hit list when there is one, else the single hit) and its log service record, posted as JSON to
 * the log analytics endpoint. Google Analytics' sender is not in the build, so its hits go to the
 * device log.
 */
public class TrackerDispatcher {

    private static final String TAG = "TrackerDispatcher";
    private static final String PARAMETERS_LOG_SERVICE_TRACKER = "/v1/analytics";
    private static TrackerDispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TrackerDispatcher getInstance() {
        if (instance == null) {
            instance = new TrackerDispatcher();
        }
        return instance;
    }

    public void dispatch(final Tracker tracker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GATracker gaTracker = tracker.getGATracker();
                if (gaTracker != null) {
                    List<Map<String, String>> hits = gaTracker.getHitBuilderList();
                    if (hits == null) {
                        hits = Collections.singletonList(gaTracker.getHitBuilder());
                    }
                    for (Map<String, String> hit : hits) {
                        if (hit != null) {
                            Log.i(TAG, "GA hit " + hit);
                        }
                    }
                }
                MGOTracker mgoTracker = tracker.getLogServiceTracker();
                if (mgoTracker != null) {
                    sendToLogService(mgoTracker);
                }
            }
        });
    }

    private void sendToLogService(MGOTracker mgoTracker) {
        String url = ConfigurationProperties.getLogAnalytics() + PARAMETERS_LOG_SERVICE_TRACKER;
        new NetworkLayer().enqueue(url, JsonUtils.toJson(mgoTracker), String.class, new NetworkResponseListener<String>() {
            @Override
            public void onNetworkResultResponse(String result) {
                Logout.d(TAG, "log service success");
            }

            @Override
            public void onNetworkErrorResponse(com.brabelio.fandangonow.android.data.model.Error error) {
                Logout.d(TAG, "log service fail");
            }
        });
    }
}
