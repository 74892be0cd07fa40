/*
 * Extends the viewed tracker to report a failed card addition. The GATracker event gains the
 * ADD_CREDIT_CARD_FAILED action. The MGOTracker record built by the parent gains an "error" level
 * 3 and flags showing that no card was added.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;

public class AddCreditCardFailedTracker extends AddCreditCardViewedTracker {

    @Override
    public GATracker getGATracker() {
        GATracker eventDataModel = super.getGATracker();
        eventDataModel.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        eventDataModel.setEventAction(EventAction.ADD_CREDIT_CARD_FAILED);
        return eventDataModel;
    }


    @Override
    public MGOTracker getLogServiceTracker() {
        // The parent's record supplies the shared page name, type and level 2. The two flags are
        // set as opposites: false added, true error. The success tracker sets the reverse pair.
        MGOTracker tracker = super.getLogServiceTracker();
        tracker.setPageLevel3("error");
        tracker.setCreditCardAdded(false);
        tracker.setErrorOnAddingCreditCard(true);
        tracker.setCreditCardPaymentMethodAction("add");
        return tracker;
    }
}
