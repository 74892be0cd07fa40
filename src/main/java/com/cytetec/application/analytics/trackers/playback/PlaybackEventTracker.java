/*
 * Builds the content-consumption event for starting media on the playback screen: the PLAY_MEDIA
 * action, labelled by the content id passed to the constructor.
 */
package com.cytetec.application.analytics.trackers.playback;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class PlaybackEventTracker extends Tracker{

    /**
     * The constructor always overwrites this null initializer, though the argument itself may be
     * null.
     */
    private String contentId = null;

    public PlaybackEventTracker(String contentId){
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.VIDEO_PLAYBACK);
        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventActionLabel(EventAction.PLAY_MEDIA, this.contentId);
        return gaTracker;
    }
}
