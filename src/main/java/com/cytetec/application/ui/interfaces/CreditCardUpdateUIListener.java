package com.cytetec.application.ui.interfaces;

import com.brabelio.fandangonow.android.data.model.PaymentMethod;

/**
 * UI callbacks for credit card updates
 */
public interface CreditCardUpdateUIListener {
    /**
     * Called when credit card update failed
     */
    void onCreditCardUpdateFail(String errorMessage);

    /**
     * Called when credit card update is successful
     */
    void onCreditCardUpdateSuccessful(PaymentMethod paymentMethod);

    /**
     * Called to toggle the credit card input area
     */
    void toggleCreditCardInputArea(boolean showInputArea);

    /**
     * Shows the loading indicator; hideLoading is its counterpart.
     */
    void showLoading();

    void hideLoading();
}
