/*
 * Reports a tap on the add-credit-card option in the offer dialog and ties the event to the
 * content being offered. Only a GATracker event is built here.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class AddCreditCardClickTracker extends Tracker {

    private String contentId;

    public AddCreditCardClickTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        // Action and content id are passed together in one call instead of through separate action
        // and label setters.
        tracker.setEventActionLabel(EventAction.OFFERS_ADD_CREDIT_CARD_CLICK, contentId);

        return tracker;
    }
}
