/*
 * Base for the add-credit-card events. getGATracker gives the screen and the category with no
 * action. getLogServiceTracker gives the page name, type and level 2. The attempt, success and
 * failed subclasses call these through super and add their own fields, so a change here reaches
 * them too.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class AddCreditCardViewedTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        // No action is set, so a plain viewed event carries only a screen and a category.
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.AddCreditCardFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);

        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new com.cytetec.application.analytics.trackers.MGOTracker();
        // The subclasses keep these three values and only add level 3 and the card flags on top.
        tracker.setPageName("mgo-purchase");
        tracker.setPageType("add_payment_method");
        tracker.setPageLevel2("addCreditCard");
        return tracker;
    }
}
