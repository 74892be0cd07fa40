/*
 * Reports that the offer dialog opened for a piece of content. The GATracker event holds only the
 * screen and the CONTENT_PURCHASE category. The MGOTracker record classifies the content as movie
 * or TV show and carries its id. The stored media object may be null, and both branches below
 * handle that.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.IOfferable;

public class OffersDialogViewedTracker extends Tracker {

    IOfferable mediaDetails;

    public OffersDialogViewedTracker(IOfferable mediaData) {
        this.mediaDetails = mediaData;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.CONTENT_PURCHASE);
        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new com.cytetec.application.analytics.trackers.MGOTracker();
        tracker.setPageName("offer_dialog");
        tracker.setPageType("purchase");
        // Only a content type exactly equal to "MOVIE" (equals is case-sensitive) gives "movie".
        // Any other type, and a null mediaDetails, are reported as "tv_show".
        if (this.mediaDetails != null &&
                this.mediaDetails.getContentType().equals("MOVIE")) {
            tracker.setPageLevel2("movie");
        } else {
            tracker.setPageLevel2("tv_show");
        }

        tracker.setPageLevel3("offer_dialog");
        // Because of the null guard, a null mediaDetails yields a null content id rather than an
        // exception.
        tracker.setContentId(this.mediaDetails != null ? this.mediaDetails.getId() : null);

        return tracker;
    }
}
