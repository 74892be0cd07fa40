/*
 * Reports that the log-in/sign-up prompt was shown in the offer dialog, under the
 * ACCOUNT_MANAGEMENT category. The OFFERS_LOG_IN_SIGN_UP_SHOW action goes with the content id in a
 * single call. Only a GATracker event is built.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LoginSignupViewedTracker extends Tracker {

    private String contentId;

    public LoginSignupViewedTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        tracker.setEventActionLabel(EventAction.OFFERS_LOG_IN_SIGN_UP_SHOW, contentId);
        return tracker;
    }

}
