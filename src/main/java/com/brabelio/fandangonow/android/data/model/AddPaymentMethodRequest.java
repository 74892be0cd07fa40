/*
 * Holds the card and cardholder fields sent when a payment method is added, each a plain string
 * that stays null until its setter runs. Nothing here validates or reformats a value; the Luhn,
 * CVV, ZIP and expiry checks live in CreditCardUtil and apply only if they run before the setters.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the add-payment-method call; expire is MM/yy as CreditCardUtil gives it.
 */
public class AddPaymentMethodRequest {

    private String deviceId;
    private String deviceType;
    private String ccNumber;
    private String type;
    private String cvv;
    private String firstName;
    private String lastName;
    private String postCode;
    /**
     * Stored exactly as passed. CreditCardUtil.getCreditCardExpirationDate turns "07/26" into
     * "07/2026", so which of the two forms lands here depends on the caller.
     */
    private String expire;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
