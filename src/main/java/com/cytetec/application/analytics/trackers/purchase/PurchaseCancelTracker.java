/*
 * Builds the events for a cancelled purchase from one media object: a GA content-purchase event on
 * the purchase dialog screen and an MGO record for the cancel page. It does not extend the
 * review-order tracker, so no offer, price or discount fields are set.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.IOfferable;

public class PurchaseCancelTracker extends Tracker {

    protected IOfferable mediaDetails = null;

    public PurchaseCancelTracker(IOfferable mediaDetails){
        this.mediaDetails = mediaDetails;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = new GATracker();
        gaTracker.setEventScreenName(EventScreenName.PurchaseDialogFragment);
        gaTracker.setEventCategory(EventCategory.CONTENT_PURCHASE);
        gaTracker.setEventAction(EventAction.PURCHASE_CANCELLED);
        // The GA label uses getContentId(), while the MGO record below uses getId(). mediaDetails
        // must be non-null for both builders.
        gaTracker.setEventLabel(mediaDetails.getContentId());
        return gaTracker;
    }


    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageName("mgo-purchase:purchase-cancel");
        mgoTracker.setPageType("mgo-purchase");
        mgoTracker.setPageLevel3("purchase-cancel");

        mgoTracker.setProductName(mediaDetails.getTitle());
        mgoTracker.setContentId(mediaDetails.getId());
        mgoTracker.setContentType(mediaDetails.getContentType());
        return mgoTracker;
    }
}
