/*
 * Reports which offer a user picked in the offer dialog. It maps the rent/buy and HD/SD flags to
 * one of four actions and uses the content id as the label. Only a GATracker event is built.
 */
package com.cytetec.application.analytics.trackers.offers;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class ContentDefinitionSelectedTracker extends Tracker {

    String contentId;
    private boolean isRental;
    private boolean isHD;
    private boolean isSD;

    public ContentDefinitionSelectedTracker(String contentId,
                                            boolean isRental,
                                            boolean isHD,
                                            boolean isSD) {
        this.contentId = contentId;
        this.isRental = isRental;
        this.isHD = isHD;
        this.isSD = isSD;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventScreenName(EventScreenName.OfferDialogFragment);
        tracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        tracker.setEventLabel(contentId);

        // isRental chooses rent over buy. Within each branch HD is checked before SD, so when both
        // flags are true HD wins: a rental with HD and SD both true gives OFFERS_RENT_HD_CLICK.
        // When HD and SD are both false, no action is set, and the event carries only a screen, a
        // category and a label.
        if (this.isRental) {
            if (this.isHD) {
                tracker.setEventAction(EventAction.OFFERS_RENT_HD_CLICK);
            } else if (this.isSD) {
                tracker.setEventAction(EventAction.OFFERS_RENT_SD_CLICK);
            }
        } else {
            if (this.isHD) {
                tracker.setEventAction(EventAction.OFFERS_BUY_HD_CLICK);
            } else if (this.isSD) {
                tracker.setEventAction(EventAction.OFFERS_BUY_SD_CLICK);
            }
        }
        return tracker;
    }
}
