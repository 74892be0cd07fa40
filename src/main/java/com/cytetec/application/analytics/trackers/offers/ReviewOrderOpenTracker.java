/*
 * Reports that the order confirmation step opened in the offer dialog. It uses the
 * CONTENT_PURCHASE category and passes the OFFERS_CONFIRM_SHOW action together with the content
 * id. Only a GATracker event is built.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class ReviewOrderOpenTracker extends Tracker {
    
    private String contentId;

    public ReviewOrderOpenTracker(String contentId){
        this.contentId = contentId;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.CONTENT_PURCHASE);
        tracker.setEventActionLabel(EventAction.OFFERS_CONFIRM_SHOW, contentId);
        return tracker;
    }
}
