/*
 * Reports a failed download in the same shape as the completed-download tracker, but it tags the
 * label with the failure marker and uses failed-download page values. Both methods read the
 * content id, type, title and download percentage from the ILocalDetails given to the constructor,
 * at the time each method is called.
 */
package com.cytetec.application.analytics.trackers.download;

import com.cytetec.util.StringUtils;
import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.interfaces.ILocalDetails;

public class DownloadFailedTracker extends Tracker {

    private static final String TAG_DOWNLOAD_FAILED = "_FAILED_";
    private ILocalDetails iLocalDetails;

    public DownloadFailedTracker(ILocalDetails iLocalDetails) {
        this.iLocalDetails = iLocalDetails;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventAction(EventAction.DOWNLOAD_RESPONSE);
        gaTracker.setEventScreenName(EventScreenName.Download);
        // The label and value are added only when the content id passes the isNotEmpty check; a
        // type of "MOVIE" and an id of "42" give the label "MOVIE_FAILED_42". iLocalDetails itself
        // is dereferenced without a check here and in getLogServiceTracker, so it must be
        // non-null.
        if(StringUtils.isNotEmpty((iLocalDetails.getContentId()))) {
            gaTracker.setEventLabel(iLocalDetails.getContentType() + TAG_DOWNLOAD_FAILED + iLocalDetails.getContentId());
            gaTracker.setEventValue(iLocalDetails.getDownloadPercentage());
        }
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();

        logServiceTracker.setPageName("download:downloadfailed");
        logServiceTracker.setPageType("download");
        logServiceTracker.setPageLevel2("downloadfailed");
        logServiceTracker.setContentId(iLocalDetails.getContentId());
        logServiceTracker.setContentType(iLocalDetails.getContentType());
        logServiceTracker.setTitle(iLocalDetails.getTitle());

        return logServiceTracker;
    }
}
