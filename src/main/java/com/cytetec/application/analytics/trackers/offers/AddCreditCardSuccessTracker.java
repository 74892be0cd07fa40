/*
 * Mirrors the failed tracker on the same parent. It sets the ADD_CREDIT_CARD_SUCCESS action and
 * marks the MGOTracker record with a "success" level 3, card added true and error false.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;

public class AddCreditCardSuccessTracker extends AddCreditCardViewedTracker {

    @Override
    public GATracker getGATracker() {
        GATracker eventDataModel = super.getGATracker();
        eventDataModel.setEventAction(EventAction.ADD_CREDIT_CARD_SUCCESS);
        eventDataModel.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        return eventDataModel;
    }


    @Override
    public MGOTracker getLogServiceTracker() {
        // The parent's page fields are kept. Only level 3, the two outcome flags and the "add"
        // method action are layered on top.
        MGOTracker tracker = super.getLogServiceTracker();
        tracker.setPageLevel3("success");
        tracker.setCreditCardAdded(true);
        tracker.setErrorOnAddingCreditCard(false);
        tracker.setCreditCardPaymentMethodAction("add");
        return tracker;
    }
}
