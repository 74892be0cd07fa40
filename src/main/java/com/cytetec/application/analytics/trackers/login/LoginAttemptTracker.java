/*
 * Records a login form submission as an ACCOUNT_MANAGEMENT event on the login screen with the
 * LOGIN_SUBMIT action and no label. Only getGATracker is overridden here, so the log-service side
 * is whatever Tracker provides.
 */
package com.cytetec.application.analytics.trackers.login;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LoginAttemptTracker extends Tracker {


    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.LoginFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        tracker.setEventAction(EventAction.LOGIN_SUBMIT);
        return tracker;
    }

}
