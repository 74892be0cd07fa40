/*
 * Reports a successful password update from settings to both sinks, using only fixed values. The
 * GA event carries the update success action under the account management category. The MGO page
 * name is the settings page type prefix followed by the same string used for level 2.
 */
package com.cytetec.application.analytics.trackers.settings;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SettingsUpdatePasswordTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.UserInfoFragment);
        gaTracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        gaTracker.setEventAction(EventAction.SETTINGS_UPDATE_PASSWORD_SUCCESS);
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-settings");
        mgoTracker.setPageName("mgo-settings:updatepasswordonsettings");
        mgoTracker.setPageLevel2("updatepasswordonsettings");
        return mgoTracker;
    }
}
