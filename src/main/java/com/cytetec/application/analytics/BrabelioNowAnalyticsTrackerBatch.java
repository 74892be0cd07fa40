package com.cytetec.application.analytics;

import java.util.ArrayList;

/**
 * The body of a batch analytics post: the trackers, sent as one JSON list.
 */
public class BrabelioNowAnalyticsTrackerBatch {
    private final ArrayList<BrabelioNowAnalyticsTracker> batch;

    public BrabelioNowAnalyticsTrackerBatch(ArrayList<BrabelioNowAnalyticsTracker> batch) {
        this.batch = batch;
    }
}
