/*
 * Reports the start of a download for content identified by the id, title and type passed to the
 * constructor. getGATracker chooses the screen and the action from whether the type is MOVIE.
 * getLogServiceTracker writes fixed download-started page fields plus the three stored values. The
 * constructor takes id, type, title in that order, unlike MediaDetailsViewedTracker, which takes
 * id, title, type.
 */
package com.cytetec.application.analytics.trackers.download;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.enums.ContentType;

public class DownloadStartedTracker extends Tracker {

    private String contentId;
    private String title;
    private ContentType contentType;

    public DownloadStartedTracker(String contentId,ContentType contentType, String title) {
        this.contentId = contentId;
        this.title = title;
        this.contentType = contentType;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);

        // contentType must be non-null. Every non-MOVIE type takes the TV show screen and the
        // DOWNLOAD_TV action.
        if (contentType.equals(ContentType.MOVIE)) {
            gaTracker.setEventScreenName(EventScreenName.MovieDetails);
            gaTracker.setEventAction(EventAction.DOWNLOAD_MOVIE);
        } else {
            gaTracker.setEventScreenName(EventScreenName.TvShowDetails);
            gaTracker.setEventAction(EventAction.DOWNLOAD_TV);
        }

        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();

        //Log Service Values are different then GATracker
        logServiceTracker.setPageName("download:downloadstarted");
        logServiceTracker.setPageType("download");
        logServiceTracker.setPageLevel2("downloadstarted");
        // The content type is sent in its toString form, while the GA side only tells MOVIE apart
        // from the rest.
        logServiceTracker.setContentType(contentType.toString());
        logServiceTracker.setTitle(title);
        logServiceTracker.setContentId(contentId);
        return logServiceTracker;
    }
}
