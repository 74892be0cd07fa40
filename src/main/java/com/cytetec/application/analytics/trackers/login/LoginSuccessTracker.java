/*
 * Reports a successful login. It uses the same screen and category as the attempt and failure
 * trackers, but with the LOGIN_SUCCESS action and no label. The MGOTracker record follows the
 * shared pattern: the page type, then "type:event" as the page name, then the event alone as page
 * level 2.
 */
package com.cytetec.application.analytics.trackers.login;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class LoginSuccessTracker extends Tracker {


    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.LoginFragment);
        tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        tracker.setEventAction(EventAction.LOGIN_SUCCESS);

        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new com.cytetec.application.analytics.trackers.MGOTracker();
        tracker.setPageType("mgo-login");
        // The page name is the page type, a colon and level 2, here "mgo-login" and
        // "loginsuccess".
        tracker.setPageName("mgo-login:loginsuccess");
        tracker.setPageLevel2("loginsuccess");
        return tracker;
    }
}
