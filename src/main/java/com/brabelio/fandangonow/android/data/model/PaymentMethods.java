/*
 * Lists a profile's PaymentMethod entries alongside the errors inherited from BaseObject.
 */
package com.brabelio.fandangonow.android.data.model;

import java.util.List;

/**
 * A profile's payment methods; errors comes from BaseObject.
 */
public class PaymentMethods extends BaseObject {

    /**
     * Null rather than empty until set, so callers must check it before iterating.
     */
    private List<PaymentMethod> paymentMethod;

    public List<PaymentMethod> getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(List<PaymentMethod> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
