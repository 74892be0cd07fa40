/*
 * Describes app start as two payloads: a GA screen view for the home screen, and a log record for
 * the home page at the startup level.
 */
package com.cytetec.application.analytics.trackers.startup;

import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class AppStartTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        // No event category is set here, unlike the sign-up and splash trackers.
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.AppHome);
        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new MGOTracker();
        tracker.setPageType("apphome");
        tracker.setPageName("apphome");
        tracker.setPageLevel2("startup");
        return tracker;
    }

}
