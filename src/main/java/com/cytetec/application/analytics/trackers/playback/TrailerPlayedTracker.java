/*
 * Describes one trailer play for two sinks: a GA content-consumption event labelled by content id,
 * and an MGO log record that carries the title and content id both as page levels and as its own
 * fields. Both builders read only the two constructor values, so they can be called in any order
 * and more than once.
 */
package com.cytetec.application.analytics.trackers.playback;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class TrailerPlayedTracker extends Tracker {

    private String contentId;
    private String title;

    public TrailerPlayedTracker(String contentId, String title) {
        this.contentId = contentId;
        this.title = title;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventCategory(EventCategory.CONTENT_CONSUMPTION);
        gaTracker.setEventScreenName(EventScreenName.VIDEO_PLAYBACK);
        gaTracker.setEventActionLabel(EventAction.PLAY_TRAILER, this.contentId);
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = new MGOTracker();
        // Page type and name are both the fixed "trailer", and level 2 marks the play. Levels 3
        // and 4 hold the title and content id, which are set again below as plain fields.
        mgoTracker.setPageType("trailer");
        mgoTracker.setPageName("trailer");
        mgoTracker.setPageLevel2("trailerplayed");
        mgoTracker.setPageLevel3(this.title);
        mgoTracker.setPageLevel4(this.contentId);

        mgoTracker.setContentId(contentId);
        mgoTracker.setTitle(this.title);

        return mgoTracker;
    }

}
