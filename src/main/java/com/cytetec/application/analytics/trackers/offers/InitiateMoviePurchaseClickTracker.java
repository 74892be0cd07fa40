/*
 * Reports a rent or buy button tap on the movie details screen. isRent chooses between
 * INITIATE_RENT_CLICK and INITIATE_BUY_CLICK. The label always uses the movies prefix followed by
 * the content id.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class InitiateMoviePurchaseClickTracker extends Tracker {

    private String contentId;
    private boolean isRent;

    public InitiateMoviePurchaseClickTracker(String contentId, boolean isRent) {
        this.contentId = contentId;
        this.isRent = isRent;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        tracker.setEventScreenName(EventScreenName.MovieDetails);

        // Rent and buy share the screen, category and label. Only the action differs.
        if (isRent) {
            tracker.setEventAction(EventAction.INITIATE_RENT_CLICK);
        } else {
            tracker.setEventAction(EventAction.INITIATE_BUY_CLICK);
        }

        String eventPrefix = EventLabel.MOVIES_PREFIX.toString();

        // For example, content id "m1" gives the movies prefix, then LABELS_SEPARATOR, then "m1".
        tracker.setEventLabel(eventPrefix + EventLabel.LABELS_SEPARATOR + contentId);
        return tracker;
    }
}
