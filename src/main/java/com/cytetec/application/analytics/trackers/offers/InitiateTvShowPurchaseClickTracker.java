/*
 * The TV-show counterpart of the movie purchase tracker. It has no rent option, so it always
 * reports INITIATE_BUY_CLICK on the TvShowDetails screen, labelled with the TV-shows prefix, the
 * separator and the content id.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class InitiateTvShowPurchaseClickTracker extends Tracker {

    private String contentId;

    public InitiateTvShowPurchaseClickTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        tracker.setEventScreenName(EventScreenName.TvShowDetails);
        tracker.setEventAction(EventAction.INITIATE_BUY_CLICK);

        String eventPrefix = EventLabel.TV_SHOWS_PREFIX.toString();

        // The label has the same shape as the movie tracker's label. A TV buy and a movie buy are
        // told apart by the prefix and the screen name.
        tracker.setEventLabel(eventPrefix + EventLabel.LABELS_SEPARATOR + contentId);
        return tracker;
    }
}
