/*
 * Records a failed promo code entry. The GA event is the review-order event with the
 * PURCHASE_ADD_PROMO_FAIL action, labelled by a failure message. The MGO record is the
 * review-order record with its page level 3 replaced.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class AddPromoFailTracker extends ReviewOrderViewedTracker {

    /**
     * Default label, kept when the constructor gets a null message. Any non-null message replaces
     * it, even an empty one.
     */
    private String message = EventLabel.PROMO_CODE_FAIL.toString();

    public AddPromoFailTracker(IOfferable mediaDetails, Offer offer, Double totalCredit, String message, List<Adjustment> adjustments) {
        super(mediaDetails, offer, totalCredit,adjustments);
        if(message != null) {
            this.message = message;
        }
    }

    @Override
    public GATracker getGATracker() {
        GAPurchaseTracker gaTracker = (GAPurchaseTracker) super.getGATracker();
        gaTracker.setEventActionLabel(EventAction.PURCHASE_ADD_PROMO_FAIL, message);
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = super.getLogServiceTracker();
        // Only page level 3 changes here. Page name, type and the order fields keep the
        // review-order values.
        mgoTracker.setPageLevel3("promocodefail");
        return mgoTracker;
    }
}
