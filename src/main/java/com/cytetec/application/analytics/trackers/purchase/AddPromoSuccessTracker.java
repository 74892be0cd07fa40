/*
 * Records an accepted promo code. The GA event reuses the review-order event with the
 * PURCHASE_ADD_PROMO_SUCCESS action and the media id, and the MGO record adds the redeemed code to
 * the review-order record.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class AddPromoSuccessTracker extends ReviewOrderViewedTracker {

    /**
     * The adjustment just applied, kept apart from the adjustments list passed to the parent.
     * getLogServiceTracker reads its redeem code, so it must be non-null when that method runs.
     */
    private Adjustment adjustment;

    public AddPromoSuccessTracker(IOfferable mediaDetails, Offer offer, Adjustment adjustment, Double totalCredit, List<Adjustment> adjustments) {
        super(mediaDetails, offer, totalCredit, adjustments);
        this.adjustment = adjustment;
    }

    @Override
    public GATracker getGATracker() {
        GAPurchaseTracker gaTracker = (GAPurchaseTracker) super.getGATracker();
        gaTracker.setEventActionLabel(EventAction.PURCHASE_ADD_PROMO_SUCCESS, mediaDetails.getId());
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = super.getLogServiceTracker();
        mgoTracker.setPageLevel3("promocodesuccess");
        mgoTracker.setPromotionCode(adjustment.getRedeemCode());
        return mgoTracker;
    }
}
