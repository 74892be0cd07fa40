/*
 * Records a completed SKU purchase as a GA PURCHASE event. The label joins a paid-or-promo prefix,
 * a movie-or-TV-show prefix and the offer SKU. The parent gets null adjustments, and no MGO record
 * is built.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

public class PurchaseSkuSuccessTracker extends ReviewOrderViewedTracker{

    private static final String PAID_TV_SHOW_LABEL = "Paid_Tv_show_";

    private static final String PAID_MOVIE_LABEL = "Paid_Movie_";

    private static final String PROMO_TV_SHOW_LABEL = "Promo_Tv_show_";

    private static final String PROMO_MOVIE_LABEL = "Promo_Movie_";


    public PurchaseSkuSuccessTracker(IOfferable mediaDetails, Offer offer, Double totalCredit) {
        super(mediaDetails, offer,totalCredit, null);
    }

    @Override
    public GATracker getGATracker() {
        GAPurchaseTracker gaTracker = (GAPurchaseTracker) super.getGATracker();
        // A purchase fully covered by credit is a promo, otherwise it was paid
        if(!isZeroPrice()){
            // The match is exact and case-sensitive, so any content type other than "MOVIE" gets
            // the TV show label. A null content type throws.
            if(mediaDetails.getContentType().equals("MOVIE")){
                gaTracker.setEventActionLabel(EventAction.PURCHASE, PAID_MOVIE_LABEL+offer.getSku());
            }else{
                gaTracker.setEventActionLabel(EventAction.PURCHASE, PAID_TV_SHOW_LABEL+offer.getSku());
            }
        }else{
            if(mediaDetails.getContentType().equals("MOVIE")){
                gaTracker.setEventActionLabel(EventAction.PURCHASE, PROMO_MOVIE_LABEL+offer.getSku());
            }else{
                gaTracker.setEventActionLabel(EventAction.PURCHASE, PROMO_TV_SHOW_LABEL+offer.getSku());
            }
        }
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        return null;
    }
}
