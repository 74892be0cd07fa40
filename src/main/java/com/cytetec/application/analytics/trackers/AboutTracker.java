/*
 * Tracker for the About screen: each getGATracker call builds a fresh GATracker with only a screen
 * name and category, and since no action is set it falls to GATracker's screen-view branch.
 */
package com.cytetec.application.analytics.trackers;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;

public class AboutTracker extends Tracker {
    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.AboutFragment);
        gaTracker.setEventCategory(EventCategory.GENERAL_INFORMATION);
        return gaTracker;
    }
}
