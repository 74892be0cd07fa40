/*
 * Reports a finished download to two analytics sinks from one ILocalDetails. getGATracker always
 * sets the category, action and download screen, and adds a label and value only when the details
 * carry a content id. getLogServiceTracker always sets the fixed completed-download page fields
 * and copies id, type and title only when the details object exists. Both methods accept a null
 * details object.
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

public class DownloadCompleteTracker extends Tracker {

    private static final String PAGE_TYPE = "content_details";
    private static final String PAGE_NAME = "download_manager";
    private static final String PAGE_LEVEL_2_COMPLETE = "completed";
    private static final String PAGE_LEVEL_3_MOVIE = "movie";
    private static final String PAGE_LEVEL_3_TV = "tv_show";
    private static final String TAG_DOWNLOAD_SUCCESS = "_SUCCESS_";

    private ILocalDetails iLocalDetails;

    public DownloadCompleteTracker(ILocalDetails iLocalDetails) {
        this.iLocalDetails = iLocalDetails;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventAction(EventAction.DOWNLOAD_RESPONSE);
        gaTracker.setEventScreenName(EventScreenName.Download);

        // The label joins the content type, the success tag and the content id, so a type of
        // "MOVIE" and an id of "42" give "MOVIE_SUCCESS_42". The event value is the stored
        // download percentage.
        if (iLocalDetails != null && StringUtils.isNotEmpty(iLocalDetails.getContentId())) {
            gaTracker.setEventLabel(iLocalDetails.getContentType() + TAG_DOWNLOAD_SUCCESS + iLocalDetails.getContentId());
            gaTracker.setEventValue(iLocalDetails.getDownloadPercentage());
        }
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();

        logServiceTracker.setPageName("download:downloadcompleted");
        logServiceTracker.setPageType("download");
        logServiceTracker.setPageLevel2("downloadcompleted");
        // Without details, the record keeps only the three page fields above and these three
        // setters are skipped.
        if (iLocalDetails != null) {
            logServiceTracker.setContentId(iLocalDetails.getContentId());
            logServiceTracker.setContentType(iLocalDetails.getContentType());
            logServiceTracker.setTitle(iLocalDetails.getTitle());
        }

        return logServiceTracker;
    }
}
