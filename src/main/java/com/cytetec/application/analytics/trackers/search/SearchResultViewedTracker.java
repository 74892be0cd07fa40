/*
 * Reports the outcome of a search, with its term and result count, to both sinks. The GA builder
 * branches on the count to choose a failure or success event. The MGO builder sends the term and
 * count as given, with no branching.
 */
package com.cytetec.application.analytics.trackers.search;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SearchResultViewedTracker extends Tracker {
    private String term;
    private int count;

    public SearchResultViewedTracker(String term, int count) {
        this.term = term;
        this.count = count;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.SearchFragment);
        gaTracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);

        // Only a count of exactly zero is treated as a failure, and any other value, negative
        // included, takes the success branch. For example, term "cats" with count 12 yields
        // SEARCH_SUCCESS, label "cats" and event value 12.
        if (count == 0) {
            gaTracker.setEventAction(EventAction.SEARCH_FAIL);
            // The failure event uses a fixed label in place of the term and sets no event value.
            gaTracker.setEventLabel(EventLabel.NO_SEARCH_RESULTS_FOUND.toString());
        } else {
            gaTracker.setEventAction(EventAction.SEARCH_SUCCESS);
            gaTracker.setEventLabel(term);
            gaTracker.setEventValue(count);
        }

        return gaTracker;
    }
    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageName("mgo-search:search");
        mgoTracker.setPageType("mgo-search");
        mgoTracker.setPageLevel3("search");

        mgoTracker.setSearchTerm(term);
        mgoTracker.setNumberOfSearchResults(count);

        return mgoTracker;
    }
}
