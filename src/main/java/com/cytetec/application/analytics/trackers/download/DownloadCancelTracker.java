/*
 * Reports that a download was cancelled. The Google Analytics event gets a fixed screen, category
 * and action. The log-service record gets fixed page fields plus the content id, type and title
 * read from the ILocalDetails passed to the constructor. Those values are read when
 * getLogServiceTracker runs, not when the tracker is built.
 */
package com.cytetec.application.analytics.trackers.download;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.interfaces.ILocalDetails;

public class DownloadCancelTracker extends Tracker {

    ILocalDetails iLocalDetails;

    public DownloadCancelTracker(ILocalDetails iLocalDetails) {
        this.iLocalDetails = iLocalDetails;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.DownloadCancel);
        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventAction(EventAction.DOWNLOAD_CANCEL);
        return gaTracker;
    }


    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();
        logServiceTracker.setPageLevel2("downloadcancelled");
        logServiceTracker.setPageName("download:downloadcancelled");
        logServiceTracker.setPageType("download");
        // iLocalDetails is dereferenced without a check, so the tracker must be built with a
        // non-null details object before this method is called.
        logServiceTracker.setContentId(iLocalDetails.getContentId());
        logServiceTracker.setContentType(iLocalDetails.getContentType());
        logServiceTracker.setTitle(iLocalDetails.getTitle());
        return logServiceTracker;
    }
}
