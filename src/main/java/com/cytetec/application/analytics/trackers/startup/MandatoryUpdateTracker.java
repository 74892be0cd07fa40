/*
 * Reports the mandatory update notice to the log service only, and leaves the GA payload to the
 * superclass.
 */
package com.cytetec.application.analytics.trackers.startup;

import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class MandatoryUpdateTracker extends Tracker {

    private boolean confirm;

    public MandatoryUpdateTracker(boolean confirm) {
        this.confirm = confirm;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new MGOTracker();
        tracker.setPageName("update_notification");
        tracker.setPageType("app_notification");
        tracker.setPageLevel2("update-notification");
        // Level 3 is set only when confirm is true; otherwise it keeps whatever default a new
        // MGOTracker has.
        if (confirm) {
            tracker.setPageLevel3("confirm");
        }
        return tracker;
    }
}
