/*
 * Reports a rewards exchange to two analytics sinks, using one reward tier passed in at
 * construction. Both builders read the same tier, so the amount sent as the numeric GA event value
 * and the amount written into MGO page level 4 always match. The GA event uses the rewards screen,
 * the general information category and a fixed amount-exchanged label.
 */
package com.cytetec.application.analytics.trackers.rewards;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.RewardsResponse;

public class RewardsExchangedTracker extends Tracker {

    /**
     * Tier whose amount both builders read. It must be non-null before either builder runs,
     * because each calls getAmount on it without a check.
     */
    RewardsResponse.RewardTier tier;

    public RewardsExchangedTracker(RewardsResponse.RewardTier tier) {
        this.tier = tier;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.Rewards);
        gaTracker.setEventCategory(EventCategory.GENERAL_INFORMATION);
        gaTracker.setEventAction(EventAction.REWARDS_EXCHANGED);
        gaTracker.setEventLabel(EventLabel.REWARDS_AMOUNT_EXCHANGED.toString());
        gaTracker.setEventValue(tier.getAmount());
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-rewards");
        mgoTracker.setPageName("mgo-rewards:exchnagesuccessinrewards");
        mgoTracker.setPageLevel2("exchangesuccessinrewards");
        // Integer.toString gives the plain decimal form, so a tier amount of 500 becomes "500".
        mgoTracker.setPageLevel4(Integer.toString(tier.getAmount()));
        return mgoTracker;
    }
}
