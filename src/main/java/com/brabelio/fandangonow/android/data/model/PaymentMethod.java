/*
 * Holds a stored payment card and reports whether it is the active one. Only the display name,
 * expiry, name, id and status can be read through methods. Activity is decided only by an exact
 * string match on status.
 */
package com.brabelio.fandangonow.android.data.model;

public class PaymentMethod extends BaseObject {

    public static final String PAYMENT_ACTIVE = "PAYMENT_ACTIVE";

    private String cardNumber;
    private String cardType;
    private String cvv;
    private String displayName;
    private String expire;
    private String firstName;
    private String lastName;
    private String paymentMethodId;
    private String status;

    public PaymentMethod() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExpire() {
        return expire;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Calling equals on the constant keeps this free of NullPointerException: a null status gives
     * false. The match is exact, so "payment_active" also gives false.
     */
    public boolean isActive() {
        return PAYMENT_ACTIVE.equals(this.status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
