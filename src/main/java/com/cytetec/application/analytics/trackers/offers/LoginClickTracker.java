/*
 * Reports a log-in tap inside the offer dialog, passing the content id together with
 * OFFERS_LOG_IN_CLICK. Only a GATracker event is built.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LoginClickTracker extends Tracker {

    private String contentId;

    public LoginClickTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        // The category here is AUTHENTICATION, while the login-screen trackers and the sign-up
        // click tracker use ACCOUNT_MANAGEMENT.
        tracker.setEventCategory(EventCategory.AUTHENTICATION);
        tracker.setEventActionLabel(EventAction.OFFERS_LOG_IN_CLICK, contentId);

        return tracker;
    }


}
