/*
 * Serializable billing payload: a payment method id plus lists of PurchaseItem and Adjustment
 * entries.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VerifyBilling implements Serializable {
    private String paymentMethodId;
    /**
     * Both lists start empty, so the getters return non-null unless a setter stores null. Setters
     * keep the caller's list and getters hand out this live list, so edits on either side show
     * through.
     */
    private ArrayList<PurchaseItem> items = new ArrayList<PurchaseItem>();
    private ArrayList<Adjustment> adjustments = new ArrayList<Adjustment>();


    public ArrayList<Adjustment> getAdjustments() {
        return adjustments;
    }

    public ArrayList<PurchaseItem> getItems() {
        return items;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setAdjustments(ArrayList<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public void setItems(ArrayList<PurchaseItem> items) {
        this.items = items;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

}
