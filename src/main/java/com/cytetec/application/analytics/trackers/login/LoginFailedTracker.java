/*
 * Reports a failed login. The GATracker event carries the caller's failure message as its label.
 * The MGOTracker record names the login page and the loginfailed level but does not include the
 * message. Each call builds a new object.
 */
package com.cytetec.application.analytics.trackers.login;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LoginFailedTracker extends Tracker {

    private String message;

    public LoginFailedTracker(String message) {
        this.message = message;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.LoginFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        tracker.setEventAction(EventAction.LOGIN_FAILED);
        // The message is passed through with no check or trimming, so the caller's exact text
        // becomes the label.
        tracker.setEventLabel(this.message);
        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        // The fully qualified name refers to the same MGOTracker class that is imported above.
        MGOTracker tracker = new com.cytetec.application.analytics.trackers.MGOTracker();
        tracker.setPageType("mgo-login");
        tracker.setPageName("mgo-login:loginfailed");
        tracker.setPageLevel2("loginfailed");
        return tracker;
    }
}
