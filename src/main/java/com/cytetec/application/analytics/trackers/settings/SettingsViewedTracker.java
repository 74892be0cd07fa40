/*
 * Reports opening the settings screen using constant payloads. The GA event sets only the screen
 * name and the account management category, with no action or label. The MGO record pairs the
 * settings page type with a viewsettings page name and level 2 value.
 */
package com.cytetec.application.analytics.trackers.settings;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SettingsViewedTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.UserInfoFragment);
        gaTracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-settings");
        mgoTracker.setPageName("mgo-settings:viewsettings");
        mgoTracker.setPageLevel2("viewsettings");
        return mgoTracker;
    }
}
