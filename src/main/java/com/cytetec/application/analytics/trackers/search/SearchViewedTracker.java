/*
 * Builds the base GA payload for the search screen, setting only the screen name and the content
 * discovery category. SearchAttemptTracker extends this class and adds its own action to the
 * returned object.
 */
package com.cytetec.application.analytics.trackers.search;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SearchViewedTracker extends Tracker {

    public SearchViewedTracker() {
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.SearchFragment);
        gaTracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        return gaTracker;
    }
}
