/*
 * Records a failed buy or rental. It takes the review-order GA event and MGO record, then
 * overrides the action and page level 3.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class PurchaseFailedTracker extends ReviewOrderViewedTracker {


    public PurchaseFailedTracker(IOfferable mediaDetails, Offer offer, Double totalCredit, List<Adjustment> adjustments) {
        super(mediaDetails, offer, totalCredit, adjustments);
    }

    @Override
    public GATracker getGATracker() {
        GAPurchaseTracker gaTracker = (GAPurchaseTracker) super.getGATracker();
        // A true isPurchase() gives PURCHASE_BUY_FAIL. Every other offer gets PURCHASE_RENT_FAIL,
        // including offers the parent treated as neither purchase nor rental.
        if(offer.isPurchase()){
            gaTracker.setEventActionLabel(EventAction.PURCHASE_BUY_FAIL, mediaDetails.getId());
        }else{
            gaTracker.setEventActionLabel(EventAction.PURCHASE_RENT_FAIL, mediaDetails.getId());
        }
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = super.getLogServiceTracker();
        // Replaces the parent's "revieworder" level. The other review-order fields stay as they
        // are.
        mgoTracker.setPageLevel3("purchase-failed");
        return mgoTracker;
    }
}
