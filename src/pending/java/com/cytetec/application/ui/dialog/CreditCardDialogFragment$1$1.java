/*
 * Receives the payment service's reply for a CreditCardSubmitClickListener and gives the
 * PaymentMethod stored under "RESULT" to that listener's dialog.
 */
package com.cytetec.application.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.PaymentMethod;

class CreditCardDialogFragment$1$1 extends ResultReceiver {
    final CreditCardSubmitClickListener owner;

    CreditCardDialogFragment$1$1(CreditCardSubmitClickListener listener, Handler handler) {
        super(handler);
        this.owner = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result arriving after the dialog is hidden, or any code other than 0, is dropped
        // without feedback.
        if (this.owner.dialog.isVisible() && resultCode == 0) {
            this.owner.dialog.onPaymentMethodResult((PaymentMethod) resultData.getParcelable("RESULT"));
        }
    }
}
