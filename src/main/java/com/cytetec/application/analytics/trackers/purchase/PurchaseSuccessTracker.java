/*
 * Records a completed buy or rental. The review-order GA event gets a success action chosen by
 * offer type, and the review-order MGO record is relabelled with page level 3 "purchase".
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class PurchaseSuccessTracker extends ReviewOrderViewedTracker {


    public PurchaseSuccessTracker(IOfferable mediaDetails, Offer offer, Double totalCredit, List<Adjustment> adjustments) {
        super(mediaDetails, offer, totalCredit, adjustments);
    }

    @Override
    public GATracker getGATracker() {
        GAPurchaseTracker gaTracker = (GAPurchaseTracker)super.getGATracker();
        // Only a true isPurchase() gives PURCHASE_BUY_SUCCESS. Every other offer is reported as a
        // rental success; both are labelled with the media id.
        if(offer.isPurchase()){
            gaTracker.setEventActionLabel(EventAction.PURCHASE_BUY_SUCCESS, mediaDetails.getId());
        }else{
            gaTracker.setEventActionLabel(EventAction.PURCHASE_RENT_SUCCESS, mediaDetails.getId());
        }

        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = super.getLogServiceTracker();
        mgoTracker.setPageLevel3("purchase");
        return mgoTracker;
    }
}
