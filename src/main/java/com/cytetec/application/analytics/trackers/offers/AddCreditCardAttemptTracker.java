/*
 * Reports a credit-card form submission. It reuses the parent viewed tracker's event, which
 * already has the AddCreditCardFragment screen, and adds the ADD_CREDIT_CARD_SUBMIT action. The
 * log-service record is inherited unchanged.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.trackers.GATracker;

public class AddCreditCardAttemptTracker extends AddCreditCardViewedTracker {

    @Override
    public GATracker getGATracker() {
        // Calling super first keeps the parent's screen name. The category set next replaces the
        // parent's value, which is the same today.
        GATracker eventDataModel = super.getGATracker();
        eventDataModel.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        eventDataModel.setEventAction(EventAction.ADD_CREDIT_CARD_SUBMIT);
        return eventDataModel;
    }
}
