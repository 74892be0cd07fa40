/*
 * Records a click on the add-promo control during purchase. It reuses the review-order GA event,
 * replaces its action with PURCHASE_ADD_PROMO_CLICK and labels it with the media id.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class AddPromoClickTracker extends ReviewOrderViewedTracker {

    public AddPromoClickTracker(IOfferable mediaDetails, Offer offer, Double totalCredit, List<Adjustment> adjusments) {
        super(mediaDetails, offer, totalCredit, adjusments);
    }

    @Override
    public GATracker getGATracker() {
        // The cast holds because the parent's getGATracker builds a GAPurchaseTracker. The product
        // fields the parent set stay on the result.
        GAPurchaseTracker gaTracker = (GAPurchaseTracker) super.getGATracker();
        gaTracker.setEventActionLabel(EventAction.PURCHASE_ADD_PROMO_CLICK, mediaDetails.getId());
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        // No log-service record is built for this event.
        return null;
    }
}
