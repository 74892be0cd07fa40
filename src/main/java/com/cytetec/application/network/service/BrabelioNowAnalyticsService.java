/*
 * Sends analytics events as JSON to the configured analytics log endpoint, either one tracker per
 * request or a list wrapped in a batch object. Both paths build the URL from
 * ConfigurationProperties, check shouldEmit, and enqueue a request through a new NetworkLayer
 * whose listener logs the outcome. Only the batch path reports back, through an optional
 * completion listener called after a successful response.
 */
package com.cytetec.application.network.service;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.network.NetworkLayer;
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.brabelio.fandangonow.android.utils.Logout;
import com.cytetec.application.analytics.BrabelioNowAnalyticsTracker;
import com.cytetec.application.analytics.BrabelioNowAnalyticsTrackerBatch;

import java.util.ArrayList;

public class BrabelioNowAnalyticsService {

    private static final String TAG = "BrabelioNowAnalyticsService";
    private static final String PARAMETERS_FANDANGONOW_ANALYTICS_TRACKER = "/v1/analytics";
    private static final String PARAMETERS_FANDANGONOW_ANALYTICS_BATCH_TRACKER = "/v1/analytics/batch";

    public void trackBrabelioNowAnalytics(BrabelioNowAnalyticsTracker brabelioNowAnalyticsTracker) {
        String url = ConfigurationProperties.getLogAnalytics() + PARAMETERS_FANDANGONOW_ANALYTICS_TRACKER;

        // A null tracker sends nothing and gives no callback.
        if(brabelioNowAnalyticsTracker != null && shouldEmit()) {
            NetworkResponseListener listener = new NetworkResponseListener<String>() {
                @Override
                public void onNetworkResultResponse(String result) {
                    Logout.d(TAG, "BrabelioNowAnalyticsService success");
                }

                @Override
                public void onNetworkErrorResponse(com.brabelio.fandangonow.android.data.model.Error error) {
                    Logout.d(TAG, "BrabelioNowAnalyticsService fail");
                }
            };
            new NetworkLayer().enqueue(url, JsonUtils.toJson(brabelioNowAnalyticsTracker), String.class, listener);
        }
    }

    public void trackBrabelioNowAnalyticsBatch(ArrayList<BrabelioNowAnalyticsTracker> batchList, final BrabelioAnalyticsTrackerServiceListener completionListener) {
        String url = ConfigurationProperties.getLogAnalytics() + PARAMETERS_FANDANGONOW_ANALYTICS_BATCH_TRACKER;

        // A null or empty list sends nothing, and the completion listener is not called in that
        // case either.
        if (batchList != null && batchList.size() > 0 ) {
            BrabelioNowAnalyticsTrackerBatch brabelioNowAnalyticsBatch = new BrabelioNowAnalyticsTrackerBatch(batchList);
            if (shouldEmit()) {
                NetworkResponseListener listener = new NetworkResponseListener<String>() {
                    @Override
                    public void onNetworkResultResponse(String result) {
                        Logout.d(TAG, "BrabelioNowAnalyticsBatchService success");
                        // completionListener is optional, and onComplete runs only after a
                        // successful response to the batch request.
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                    }

                    // A failed batch request only logs, so onComplete is not reached and the
                    // caller hears nothing of the failure.
                    @Override
                    public void onNetworkErrorResponse(com.brabelio.fandangonow.android.data.model.Error error) {
                        Logout.d(TAG, "BrabelioNowAnalyticsBatchService fail");

                    }
                };
                new NetworkLayer().enqueue(url, JsonUtils.toJson(brabelioNowAnalyticsBatch), String.class, listener);
            }
        }
    }

    /**
     * Gates every send in both tracking methods. As written it returns true, so sending depends
     * only on the input checks.
     */
    private boolean shouldEmit()
    {
        return true;
    }

    /**
     * Callback for trackBrabelioNowAnalyticsBatch, invoked once per successful batch request.
     */
    public interface BrabelioAnalyticsTrackerServiceListener {
        void onComplete();
    }

}
