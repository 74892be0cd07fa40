/*
 * Serializable result of a purchase preview: adjustments, a grand total, the offer, the payment
 * method, the profile and sales-tax data. The code and message fields are exposed only through
 * getError, which wraps them in an Error object. The sales-tax getters create empty objects on
 * demand, so callers never receive null from them.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.Adjustment;
import com.brabelio.fandangonow.android.data.model.Error;
import com.brabelio.fandangonow.android.data.model.SalesTax;
import com.brabelio.fandangonow.android.data.model.SalesTaxSettings;

import java.io.Serializable;
import java.util.List;

public class PurchasePreviewResponse implements Serializable {

    private List<Adjustment> adjustments;
    private String code;
    private PurchaseDetails details;
    private DetailResponse.DeviceMediaObject deviceMedia;
    /**
     * Boxed Double, so it is null when absent.
     */
    private Double grandTotal;
    private String message;
    private DetailResponse.Offer offer;
    private PaymentMethod paymentMethod;
    private Profile profile;
    private SalesTax salesTax;
    private SalesTaxSettings salesTaxSettings;

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public PurchaseDetails getDetails() {
        return details;
    }

    /**
     * Builds a new Error on every call, even when code and message are both null. A non-null
     * result therefore does not mean an error occurred.
     */
    public Error getError() {
        Error error = new Error();
        error.setErrorCode(code);
        error.setErrorMessage(message);
        return error;
    }

    public Double getGrandTotal() {
        return grandTotal;
    }

    public DetailResponse.Offer getOffer() {
        return offer;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Lazily stores an empty SalesTax on first access. Later calls return that same instance, so
     * changes made through it persist on this response.
     */
    public SalesTax getSalesTax() {
        if (salesTax == null) {
            salesTax = new SalesTax();
        }
        return salesTax;
    }

    public SalesTaxSettings getSalesTaxSettings() {
        if (salesTaxSettings == null) {
            salesTaxSettings = new SalesTaxSettings();
        }
        return salesTaxSettings;
    }

    public class PaymentMethod implements Serializable {
        private String cardLast4Digits;
        private String cardType;
        private String expire;

        public String getCardLast4Digits() {
            return cardLast4Digits;
        }

        public String getCardType() {
            return cardType;
        }

        /**
         * Returns an empty string if either the card type or the last digits are null or empty.
         * For example, "VISA" and "1234" give "VISA****1234".
         */
        public String getDisplayName() {
            if (TextUtils.isEmpty(getCardType()) || TextUtils.isEmpty(getCardLast4Digits())) {
                return "";
            }
            return String.format("%s****%s", getCardType(), getCardLast4Digits());
        }
    }

    public class Profile implements Serializable {
        private boolean has_duplicates;
        private boolean has_ma_access;
        private boolean has_dma_access;
    }

    private class PurchaseDetails {
    }
}
