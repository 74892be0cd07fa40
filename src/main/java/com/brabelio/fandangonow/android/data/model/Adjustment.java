/*
 * Describes one deduction on a purchase and is the element type of Billing's adjustments list. The
 * gift-card fields and redeemCode sit side by side, and nothing here limits which of them are
 * filled for a given typeAdj.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * A gift card, promo code or credit applied to a purchase; typeAdj tells which.
 */
public class Adjustment implements Serializable {
    private String typeAdj;
    private String description;
    /**
     * Boxed, so an absent amount reads as null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double amount;
    private String giftCardNumber;
    private String giftCardPin;
    private String redeemCode;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean verified;

    public String getTypeAdj() {
        return typeAdj;
    }

    public void setTypeAdj(String typeAdj) {
        this.typeAdj = typeAdj;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getGiftCardNumber() {
        return giftCardNumber;
    }

    public void setGiftCardNumber(String giftCardNumber) {
        this.giftCardNumber = giftCardNumber;
    }

    public String getGiftCardPin() {
        return giftCardPin;
    }

    public void setGiftCardPin(String giftCardPin) {
        this.giftCardPin = giftCardPin;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
