/*
 * Describes the viewing of a movie or TV show details page as two analytics payloads built from
 * the same stored content id, title and content type. getGATracker picks the screen name from the
 * content type, while getLogServiceTracker copies all three values onto fixed media-details page
 * fields. Each call builds a fresh tracker object, so the calls share nothing beyond the fields
 * set by the constructor.
 */
package com.cytetec.application.analytics.trackers.details;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.enums.ContentType;

public class MediaDetailsViewedTracker extends Tracker{

    private String contentId;
    private String title;
    private ContentType contentType;

    public MediaDetailsViewedTracker(String contentId,String title, ContentType type) {
        this.contentId=contentId;
        this.contentType=type;
        this.title=title;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);

        // contentType must be non-null here. Every type other than MOVIE, not only TV, is reported
        // as the TV show details screen.
        if (contentType.equals(ContentType.MOVIE)) {
            gaTracker.setEventScreenName(EventScreenName.MovieDetails);
        } else {
            gaTracker.setEventScreenName(EventScreenName.TvShowDetails);
        }

        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker logServiceTracker = new MGOTracker();

        logServiceTracker.setPageName("mediadetails:view");
        logServiceTracker.setPageType("mediadetails");
        logServiceTracker.setPageLevel2("viewmediadetails");
        logServiceTracker.setContentType(contentType.toString());
        logServiceTracker.setContentId(contentId);
        logServiceTracker.setTitle(title);

        return logServiceTracker;
    }
}
