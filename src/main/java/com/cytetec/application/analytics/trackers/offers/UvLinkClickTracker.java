/*
 * Builds the analytics event for a click on the link in the offer dialog, labelled with the
 * content id given at construction. Only the GA event is defined here.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class UvLinkClickTracker extends Tracker {

    /**
     * Passed unchanged into the event label. It may be null.
     */
    private String contentId;

    public UvLinkClickTracker(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        gaTracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
        gaTracker.setEventActionLabel(EventAction.OFFERS_LINK_TO_ULTRAVIOLET_CLICK, contentId);
        return gaTracker;
    }

}
