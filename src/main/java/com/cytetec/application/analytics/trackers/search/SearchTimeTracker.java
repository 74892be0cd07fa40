/*
 * Reports how long a search took as a GA timing hit. It measures from a start time given at
 * construction to the moment getGATracker is called.
 */
package com.cytetec.application.analytics.trackers.search;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.GATimingCategory;
import com.cytetec.application.analytics.trackers.GATimingTracker;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SearchTimeTracker extends Tracker {

    long elapse;

    //start time of the search in milliseconds
    public SearchTimeTracker(long elapse) {
        this.elapse = elapse;
    }

    @Override
    public GATracker getGATracker() {
        GATimingTracker gaTracker = new GATimingTracker();
        gaTracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        // Elapsed time is taken when the payload is built. A start of 1000 and a clock reading of
        // 1750 give 750 ms, and building later makes the value larger.
        gaTracker.setTimingValue(System.currentTimeMillis() - elapse );
        gaTracker.setTimingCategory(GATimingCategory.SEARCH_RESULTS);
        return gaTracker;
    }
}
