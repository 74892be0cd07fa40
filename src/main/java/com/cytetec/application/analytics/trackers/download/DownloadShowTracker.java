/*
 * Records that the download manager list was opened, with no content attached. getGATracker sets a
 * fixed category, screen and action, and getLogServiceTracker sets the matching view-downloads
 * page name, type and second level. Neither method reads any state, so every call yields the same
 * constant values.
 */
package com.cytetec.application.analytics.trackers.download;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class DownloadShowTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventScreenName(EventScreenName.DownloadManager);
        gaTracker.setEventAction(EventAction.DOWNLOAD_MANAGER_OPEN);

        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();

        logServiceTracker.setPageName("download:viewdownloads");
        logServiceTracker.setPageType("download");
        logServiceTracker.setPageLevel2("viewdownloads");

        return logServiceTracker;
    }
}
