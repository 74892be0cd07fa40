/*
 * Builds the GA payload for a submitted search. It reuses the search screen and content discovery
 * category set by SearchViewedTracker, then sets the submit action on that same object.
 */
package com.cytetec.application.analytics.trackers.search;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;

public class SearchAttemptTracker extends SearchViewedTracker {
    private String term;

    public SearchAttemptTracker(String term) {
        this.term = term;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = super.getGATracker();
        gaTracker.setEventAction(EventAction.SEARCH_SUBMIT);
        return gaTracker;
    }
}
