/*
 * Builds the analytics payloads for opening the rewards screen. It holds no state, so every
 * instance yields the same GA and MGO content. The GA event carries a screen, a category and an
 * action but no label or value. The MGO record pairs the rewards page type with a viewed page name
 * and a level 2 entry.
 */
package com.cytetec.application.analytics.trackers.rewards;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class RewardsViewedTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.Rewards);
        gaTracker.setEventCategory(EventCategory.GENERAL_INFORMATION);
        gaTracker.setEventAction(EventAction.REWARDS_OPENED);

        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-rewards");
        mgoTracker.setPageName("mgo-rewards:viewed");
        mgoTracker.setPageLevel2("viewrewards");

        return mgoTracker;
    }
}
