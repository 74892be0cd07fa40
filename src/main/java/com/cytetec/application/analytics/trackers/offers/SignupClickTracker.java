/*
 * Reports a sign-up tap in the offer dialog with the content id. It has the same shape as the
 * offer-dialog login click tracker, but uses the ACCOUNT_MANAGEMENT category and the
 * OFFERS_SIGN_UP_CLICK action. Only a GATracker event is built.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SignupClickTracker extends Tracker {

    private String contentId;

    public SignupClickTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        tracker.setEventActionLabel(EventAction.OFFERS_SIGN_UP_CLICK, contentId);
        return tracker;
    }
}
