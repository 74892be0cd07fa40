/*
 * Holds the outcome of a purchase: a result code and message, the price paid, an offer,
 * transaction identifiers, adjustments and a details object. getError folds the code and message
 * into a new Error object on each call, while the other getters return stored fields as they are.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import com.brabelio.fandangonow.android.data.model.Adjustment;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for the response to a purchase of a piece of content.
 */
public class PurchaseResponse implements Serializable {

    private String code;
    private String message;
    private String playbackId;
    /**
     * Primitive float, so it reads 0 when no value was set, and a price such as 4.99 has no exact
     * binary float value.
     */
    private float paidPrice;
    private DetailResponse.Offer offer;
    private DetailResponse.DeviceMediaObject deviceMedia;
    private String transactionId;
    private String transactionHandle;
    private List<Adjustment> adjustments;
    private PurchaseDetails details;

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public PurchaseDetails getDetails() {
        return details;
    }

    public com.brabelio.fandangonow.android.data.model.Error getError() {
        // The result is a new Error on every call and is never null, even when code and message
        // are both null, so success can't be detected with a null check on it.
        com.brabelio.fandangonow.android.data.model.Error error = new com.brabelio.fandangonow.android.data.model.Error();
        error.setErrorCode(code);
        error.setErrorMessage(message);
        return error;
    }

    public DetailResponse.Offer getOffer() {
        return offer;
    }

    public float getPaidPrice() {
        return paidPrice;
    }

    public String getTransactionId() {
        return transactionId;
    }

    private class PurchaseDetails {
    }
}
