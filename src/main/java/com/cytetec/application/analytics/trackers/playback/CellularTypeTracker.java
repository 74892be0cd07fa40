/*
 * Reports which network streaming uses, as a general-information event on the video playback
 * screen. The label is chosen again from one UserUtils flag on each getGATracker call.
 */
package com.cytetec.application.analytics.trackers.playback;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.brabelio.fandangonow.android.utils.UserUtils;

/**
 * Tracks whether playback streams over a cellular or a WiFi network.
 */
public class CellularTypeTracker extends Tracker {

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.VIDEO_PLAYBACK);
        gaTracker.setEventCategory(EventCategory.GENERAL_INFORMATION);
        // A true result from UserUtils.isCellularStreamingOn() gives the CELLULAR label and false
        // gives WIFI. No other network state is read here, so the label follows that flag alone.
        if (UserUtils.isCellularStreamingOn()) {
            gaTracker.setEventActionLabel(EventAction.STREAMING_NETWORK,
                    EventLabel.CELLULAR);
        } else {
            gaTracker.setEventActionLabel(EventAction.STREAMING_NETWORK, EventLabel.WIFI);
        }
        return gaTracker;
    }
}
