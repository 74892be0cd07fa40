/*
 * Builds an MGO log record for a credit card update made from settings. It uses a fixed page type,
 * page name and level 2 value and takes no input.
 */
package com.cytetec.application.analytics.trackers.settings;

import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SettingsUpdateCreditCardTracker extends Tracker {

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-settings");
        mgoTracker.setPageName("mgo-settings:updatecreditcardonsettings");
        mgoTracker.setPageLevel2("updatecreditcardonsettings");
        return mgoTracker;
    }
}
