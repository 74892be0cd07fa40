/*
 * Builds the purchase-dialog analytics from the media, the chosen offer, the credit applied and
 * the price adjustments. getGATracker returns a GAPurchaseTracker with product fields and an
 * action chosen by quality and order type. getLogServiceTracker fills an MGO record with the
 * order, the discount and the net total. Subclasses call both, cast or mutate the result, then
 * override the action or page level. Each call must therefore build a new object of these types.
 */
package com.cytetec.application.analytics.trackers.purchase;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.cytetec.mgodataaccess.model.IOfferable;
import com.cytetec.mgodataaccess.model.Offer;

import java.util.List;

public class ReviewOrderViewedTracker extends Tracker {

    protected IOfferable mediaDetails = null;
    protected Offer offer = null;
    /**
     * Credit taken off the original price. It is unboxed for the net total and in isZeroPrice, so
     * it must be non-null there.
     */
    protected Double totalCredit;

    /**
     * May be null, in which case no discount description is set. PurchaseSkuSuccessTracker always
     * passes null.
     */
    protected List<Adjustment> adjustments;

    public ReviewOrderViewedTracker(IOfferable mediaDetails, Offer offer, Double totalCredit, List<Adjustment> adjustments){
        this.mediaDetails = mediaDetails;
        this.offer = offer;
        this.totalCredit = totalCredit;
        this.adjustments = adjustments;
    }

    @Override
    public GATracker getGATracker() {

        GAPurchaseTracker gaTracker = new GAPurchaseTracker();
        gaTracker.setEventScreenName(EventScreenName.PurchaseDialogFragment);
        gaTracker.setEventCategory(EventCategory.CONTENT_PURCHASE);

        // An exact match on "MOVIE" gives "movie", and anything else gives "tv_show". A null
        // content type throws here.
        gaTracker.setMovieOrTVShow(mediaDetails.getContentType().equals("MOVIE")?"movie":"tv_show");
        gaTracker.setProductSku(offer.getSku());
        gaTracker.setProductName(mediaDetails.getTitle());
        gaTracker.setOrderQuantity("1");

        // The first matching pair wins. An offer that is neither HD nor SD, or neither purchase
        // nor rental, gets no action or label from this method.
        if(offer.isHD()  && offer.isPurchase()) {
            gaTracker.setEventActionLabel(EventAction.PURCHASE_BUY_HD, mediaDetails.getId());
        }else if(offer.isSD()  && offer.isPurchase()){
            gaTracker.setEventActionLabel(EventAction.PURCHASE_BUY_SD, mediaDetails.getId());
        }else if(offer.isHD()  && offer.isRental()){
            gaTracker.setEventActionLabel(EventAction.PURCHASE_RENT_HD, mediaDetails.getId());
        }else if(offer.isSD()  && offer.isRental()){
            gaTracker.setEventActionLabel(EventAction.PURCHASE_RENT_SD, mediaDetails.getId());
        }
        return gaTracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageName("mgo-purchase:revieworder");
        mgoTracker.setPageType("mgo-purchase");
        mgoTracker.setPageLevel3("revieworder");

        mgoTracker.setProductSku(offer.getSku());
        mgoTracker.setProductName(mediaDetails.getTitle());
        mgoTracker.setContentId(mediaDetails.getId());
        mgoTracker.setContentType(mediaDetails.getContentType());

        mgoTracker.setOrderType(offer.isPurchase() ? "PURCHASE" : "RENTAL");
        // For example, credit 2.0 becomes "$-2.00".
        mgoTracker.setDiscountAmount(String.format("$-%.2f",this.totalCredit));
        mgoTracker.setOrderPrice(offer.getOriginalPrice().getPrice());
        mgoTracker.setOrderQuantity("1");

        String promoCodeLabel = null;
        if(adjustments != null) {
            // Joins the descriptions with "|", so "Promo A" and "Credit B" give "Promo A|Credit
            // B". An empty list gives an empty string, and a null description makes Joiner throw.
            promoCodeLabel = Joiner.on("|").join(Lists.transform(adjustments, new Function<Adjustment, Object>() {
                @Override
                public Object apply(Adjustment adjustment) {
                    return adjustment.getDescription();
                }
            }));
            mgoTracker.setDiscountDescription(promoCodeLabel);

        }

        // For example, price "5.99" with credit 2.0 gives 3.99, reported as "$3.99".
        Double netTotal = Double.parseDouble(offer.getOriginalPrice().getPrice()) - this.totalCredit;

        // A credit larger than the price is clamped, reported as "$0.00".
        mgoTracker.setNetTotalAmount( String.format("$%.2f",(netTotal < 0) ? 0 : netTotal ));

        return mgoTracker;
    }


    /**
     * True when the original price minus the credit is zero or less, as with price "5.99" and
     * credit 5.99 or 6.00. The price text must parse as a double.
     */
    protected boolean isZeroPrice(){
        return (Double.parseDouble(offer.getOriginalPrice().getPrice()) - totalCredit) <= 0;
    }
}
