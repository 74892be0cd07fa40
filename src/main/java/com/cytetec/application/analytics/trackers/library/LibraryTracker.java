/*
 * Builds the base Google Analytics event for the library screen, setting its screen name and
 * owned-content category. LibraryItemClickedTracker starts from this object and adds an action and
 * a label.
 */
package com.cytetec.application.analytics.trackers.library;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LibraryTracker  extends Tracker{

    @Override
    public GATracker getGATracker() {

        GATracker gaTracker=new GATracker();
        gaTracker.setEventScreenName(EventScreenName.YOUR_LIBRARY);
        gaTracker.setEventCategory(EventCategory.CONTENT_OWNED);
        return gaTracker;
    }
}
