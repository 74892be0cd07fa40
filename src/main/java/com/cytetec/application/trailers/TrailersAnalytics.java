/*
 * A single shared handler for trailers-tab tracking. Player setup and session start and end go to
 * TrailersHeartbeat, while page views and call-to-action and expand clicks go to OmnitureUtils;
 * the class holds no state of its own.
 */
package com.cytetec.application.trailers;

import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.trailers.TrailersTabAnalyticsHandler;
import com.brabelio.trailers.TrailersTabFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The TrailersAnalytics class implements [TrailersTabAnalyticsHandler].
 * It provides tracking functionality for the module.
 */
public final class TrailersAnalytics implements TrailersTabAnalyticsHandler {
    public static final TrailersAnalytics INSTANCE = new TrailersAnalytics();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private TrailersAnalytics() {
        // Suppress initialization
    }

    @Override public void initialize(SimpleExoPlayer player, TrailersTabFragment trailersTabFragment) {
        TrailersHeartbeat.INSTANCE.initialize(player, trailersTabFragment);
    }

    @Override public void trackCallToAction(String title) {
        OmnitureUtils.trackTrailerTabCTAClick(title);
    }

    @Override public void trackExpandAction(String title) {
        OmnitureUtils.trackTrailerTabExpandClick(title);
    }

    @Override public void trackPageView() {
        OmnitureUtils.trackTrailerTabView();
    }

    @Override public void trackSessionEnd() {
        TrailersHeartbeat.INSTANCE.trackSessionEnd();
    }

    /**
     * Title, video ID and asset length are passed on unchanged.
     */
    @Override public void trackSessionStart(String title, String videoId, int assetLength) {
        TrailersHeartbeat.INSTANCE.trackSessionStart(title, videoId, assetLength);
    }
}
