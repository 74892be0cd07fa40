/*
 * Reports a change to the cellular streaming setting. The value string goes unchanged to GA as the
 * event label. For the MGO log it becomes an enable or disable token, which is reused as both the
 * page name suffix and level 2.
 */
package com.cytetec.application.analytics.trackers.settings;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SettingsCellularStreamingToggleTracker extends Tracker {
    private String value;

    public SettingsCellularStreamingToggleTracker(String value) {
        this.value = value;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.UserInfoFragment);
        gaTracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        gaTracker.setEventAction(EventAction.SETTINGS_CELLULAR_STREAMING_TOGGLE);
        gaTracker.setEventLabel(value);
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        // Only the exact, case-sensitive string "ON" maps to "enable", and every other string maps
        // to "disable". A null value throws a NullPointerException when equals is called on it.
        String streamingStatus = value.equals("ON") ? "enable" : "disable";
        // For "OFF" this gives "disablecellularstreaming", and the page name becomes
        // "mgo-settings:disablecellularstreaming".
        streamingStatus += "cellularstreaming";

        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-settings");
        mgoTracker.setPageName("mgo-settings:"+streamingStatus);
        mgoTracker.setPageLevel2(streamingStatus);
        return mgoTracker;
    }
}
