/*
 * Derives display strings for a title's commercial state from service detail data: a purchase
 * status from its rights, an availability label from its offers, and a runtime in milliseconds
 * from a minutes string. The status and availability constants are the possible return values, and
 * IntentUtil puts the purchase status into playback extras.
 */
package com.brabelio.fandangonow.android.utils;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;

import java.util.List;

public class MediaUtils {
    public static String PURCHASE_STATUS_PURCHASED = "purchased";
    public static String PURCHASE_STATUS_NOT_PURCHASED = "not purchased";
    public static String PURCHASE_STATUS_RENTED = "rented";

    public static String AVAILABILITY_VOD = "vod";
    public static String AVAILABILITY_EST = "est";
    public static String AVAILABILITY_ESTVOD = "est/vod";
    public static String AVAILABILITY_PREORDER = "preorder";

    public static String OFFER_TYPE_PURCHASE = "PURCHASE";
    public static String OFFER_TYPE_RENTAL = "RENTAL";



    /**
     * The loop overwrites the result on each right, so only the last one counts: [rental,
     * purchase] gives "purchased" and [purchase, rental] gives "rented"; a null or empty list
     * gives "not purchased".
     */
    public static String getPurchaseStatus(List<DetailResponse.Right> rights) {
        String purchaseStatus = PURCHASE_STATUS_NOT_PURCHASED;

        if (rights != null) {
            for (DetailResponse.Right r : rights) {
                if (r.isRental()) {
                    purchaseStatus = PURCHASE_STATUS_RENTED;
                } else {
                    purchaseStatus = PURCHASE_STATUS_PURCHASED;
                }
            }
        }

        return purchaseStatus;
    }


    /**
     * Expects minutes, alone or followed by a space and a unit; the text before the first space must
     * parse as a long. For example, "120 min" or "120" gives 120 * 60 * 1000 = 7,200,000 ms. Null or
     * empty input returns Long.MIN_VALUE.
     */
    public static Long getRuntimeInMs( String runtimeStr) {
        Long runtimeInMilisecs = Long.MIN_VALUE;
        if (!TextUtils.isEmpty(runtimeStr)) {
            int indexOfSpace = runtimeStr.indexOf(" ");
            if (indexOfSpace >= 0) {
                runtimeStr = runtimeStr.substring(0, indexOfSpace);
            }
            // A prefix that is not a whole number, such as "2h" from "2h 10m", makes
            // Long.parseLong throw NumberFormatException to the caller.
            Long runtimeInMinutes = Long.parseLong(runtimeStr);
            runtimeInMilisecs = runtimeInMinutes * 60L * 1000L;
        }
        return runtimeInMilisecs;
    }

    /**
     * Loop thru offers to determine if both or which access is available (Rental or purchase[vod]).
     */
    public static String getAvailabilityWindow(List<DetailResponse.Offer> offers) {
        // Returns "" when no offer is a purchase or a rental; offers must not be null, since the
        // loop dereferences it.
        String availabilityWindow = "";

        boolean isPreorderAvailable = false;
        boolean isRentalAvailable = false;
        boolean isPurchaseAvailable = false;

        boolean isPreorder;
        for(DetailResponse.Offer offer : offers) {
            if (OFFER_TYPE_PURCHASE.equalsIgnoreCase(offer.getAcquisitionType())) {
                // A purchase offer counts as a preorder when its release type contains "preorder"
                // in any case, e.g. "PREORDER" or "PreOrder".
                isPreorder = offer.getReleaseType() != null && offer.getReleaseType().toLowerCase().contains(AVAILABILITY_PREORDER) ?
                                true : false;
                if(isPreorder) {
                    isPreorderAvailable = true;
                    availabilityWindow = AVAILABILITY_PREORDER;
                } else {
                    isPurchaseAvailable = true;
                }
            } else if(OFFER_TYPE_RENTAL.equalsIgnoreCase(offer.getAcquisitionType())) {
                isRentalAvailable = true;
            }
        }
        // Preorder outranks everything, so one preorder purchase plus a rental still yields
        // "preorder". Otherwise rental plus purchase gives "est/vod", rental alone gives "est" and
        // purchase alone gives "vod".
        if(isPreorderAvailable) {
            availabilityWindow = AVAILABILITY_PREORDER;

        } else {
            if(isRentalAvailable && isPurchaseAvailable) {
                availabilityWindow = AVAILABILITY_ESTVOD;

            } else if(isRentalAvailable) {
                availabilityWindow = AVAILABILITY_EST;

            } else if(isPurchaseAvailable) {
                availabilityWindow = AVAILABILITY_VOD;
            }
        }

        return availabilityWindow;
    }
}
