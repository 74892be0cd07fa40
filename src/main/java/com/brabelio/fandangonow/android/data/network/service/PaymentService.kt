/*
 * Wraps four payment calls: the active payment method lookup, the purchase, the purchase preview
 * and the billing verification. Each call builds a URL from a ConfigurationProperties base plus a
 * path constant, then enqueues it on a new NetworkLayer with an anonymous listener that captures
 * the caller's ResultReceiver. When the answer arrives, the listener sends REQUEST_SUCCESS (0) or
 * REQUEST_FAIL (1) with a Bundle keyed by the companion constants, so callers must read results
 * with those same keys. The only shared state is the singleton instance guarded by lock.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.Billing
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.PaymentMethod
import com.brabelio.fandangonow.android.data.model.PaymentMethods
import com.brabelio.fandangonow.android.data.model.VerifyBilling
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchasePreviewResponse
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchaseRequest
import com.brabelio.fandangonow.android.data.model.servicesfacade.PurchaseResponse
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.JsonUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import com.brabelio.networking.core.HttpVerb

class PaymentService {

    /**
     * Reports the first active payment method of the current user's profile; failures send a null
     * bundle, so receivers must not assume one is present.
     */
    fun getActivePayment(callback: ResultReceiver) {
        val listener = object : NetworkResponseListener<PaymentMethods> {
            override fun onNetworkErrorResponse(error: Error) {
                callback.send(REQUEST_FAIL, null)
            }

            override fun onNetworkResultResponse(response: PaymentMethods?) {

                // Only errors[0] is examined, so a list whose first entry is exempt passes even if
                // later entries hold other codes.
                if (response!!.errors != null && response.errors.isNotEmpty()) {
                    val err = response.errors[0]
                    // Error code 5555 is not treated as a failure; continue in this case
                    if (err.errorCode != "5555") {
                        callback.send(REQUEST_FAIL, null)
                        return
                    }
                }

                var paymentMethod: PaymentMethod? = null

                // Picks the first active method in list order; for [inactive A, active B, active
                // C] the result is B.
                for (method in response.paymentMethod) {
                    if (method.isActive) {
                        paymentMethod = method
                        break
                    }
                }

                val bundle = Bundle()
                // If no method is active or the list is empty, the success bundle holds null under
                // PAYMENT_METHOD, so success does not guarantee a method.
                bundle.putSerializable(PAYMENT_METHOD, paymentMethod)
                callback.send(REQUEST_SUCCESS, bundle)
            }
        }

        val customerId = UserUtils.getCurrentUserProfileId()
        // The customer id fills the %s in the path; base "B" and id "42" give
        // "B/42/payment_method".
        val url = String.format(ConfigurationProperties.getCustomer() + PATH_GET_BILLING_METHODS, customerId)

        NetworkLayer().enqueue(url, PaymentMethods::class.java, listener)
    }

    /**
     * Sends the order as a JsonUtils body to the services facade and flattens any error into
     * ERROR_MSG and ERROR_CODE strings.
     */
    fun purchase(order: PurchaseRequest, callback: ResultReceiver) {
        val listener = object : NetworkResponseListener<PurchaseResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                val bundle = Bundle()
                // When the error code is empty, an empty Bundle (not null) is sent. Otherwise both
                // keys are written but stay "" unless the HTTP status is 400 with a message: code
                // "X" with status 500 gives "" and "", while status 400 with message "m" gives "m"
                // and "X".
                if (!TextUtils.isEmpty(error.errorCode)) {
                    var errorMessage = ""
                    var errorCode = ""
                    if (error.httpErrorCode == 400 && !TextUtils.isEmpty(error.errorMessage)) {
                        errorMessage = error.errorMessage
                        if (null != error.errorCode) {
                            errorCode = error.errorCode
                        }
                    }

                    bundle.putString(ERROR_MSG, errorMessage)
                    bundle.putString(ERROR_CODE, errorCode)
                }
                callback.send(REQUEST_FAIL, bundle)
            }

            override fun onNetworkResultResponse(response: PurchaseResponse?) {
                // An error embedded in a delivered response follows the same 400 rule, and any
                // non-empty errorCode there makes the purchase fail.
                val error = response!!.error
                if (!TextUtils.isEmpty(error.errorCode)) {

                    var errorMessage = ""
                    var errorCode = ""
                    if (error.httpErrorCode == 400 && !TextUtils.isEmpty(error.errorMessage)) {
                        errorMessage = error.errorMessage
                        if (null != error.errorCode) {
                            errorCode = error.errorCode
                        }
                    }

                    val bundle = Bundle()
                    bundle.putString(ERROR_MSG, errorMessage)
                    bundle.putString(ERROR_CODE, errorCode)
                    callback.send(REQUEST_FAIL, bundle)
                } else {
                    val bundle = Bundle()
                    // The whole response is stored, so the receiver gets every field the service
                    // returned.
                    bundle.putSerializable(PURCHASE_RESPONSE, response)
                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        val url = ConfigurationProperties.getServicesFacade() + PATH_PURCHASE_FACADE
        NetworkLayer().enqueue(url, JsonUtils.toJson(order), PurchaseResponse::class.java, listener)
    }

    /**
     * Asks the facade to price an offer before buying, choosing RENTAL or PURCHASE from the offer.
     */
    fun purchasePreview(offer: DetailResponse.Offer, callback: ResultReceiver) {

        val listener = object : NetworkResponseListener<PurchasePreviewResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                val bundle = Bundle()
                // Unlike purchase, the Error object is passed whole under ERROR rather than
                // flattened to strings.
                bundle.putSerializable(ERROR, error)
                callback.send(REQUEST_FAIL, bundle)
            }

            override fun onNetworkResultResponse(response: PurchasePreviewResponse?) {
                val error = response!!.error
                if (error != null && !TextUtils.isEmpty(error.errorCode)) {
                    // An embedded error sends a null bundle, so its details do not reach the
                    // receiver.
                    callback.send(REQUEST_FAIL, null)
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable(PURCHASE_PREVIEW_RESPONSE, response)
                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The three %s fill in order: id "T1", a rental and definition "HD" give
        // "/v3/transaction/T1/RENTAL/HD/preview?checkCreditCard=false".
        val rentalOrPurchase = if (offer.isRental) "RENTAL" else "PURCHASE"
        val url = ConfigurationProperties.getServicesFacade() +
                String.format(
                    PATH_PURCHASE_PREVIEW_FACADE,
                    offer.technicolorId, rentalOrPurchase, offer.definition
                )

        NetworkLayer().enqueue(url, PurchasePreviewResponse::class.java, listener)
    }

    /**
     * Sends the billing JSON with PUT to the billing base; the Billing response itself is the
     * success payload.
     */
    fun verifyPurchase(billing: VerifyBilling, callback: ResultReceiver) {
        val listener = object : NetworkResponseListener<Billing> {
            override fun onNetworkErrorResponse(error: Error) {
                val bundle = Bundle()
                bundle.putSerializable(ERROR, error)
                callback.send(REQUEST_FAIL, bundle)
            }

            override fun onNetworkResultResponse(response: Billing?) {
                // Any non-empty errors list fails, with no code exemption as in getActivePayment.
                if (response!!.errors != null && response.errors.isNotEmpty()) {
                    callback.send(REQUEST_FAIL, null)
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable(BILLING, response)
                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }
        }
        val json = JsonUtils.toJson(billing)
        val url = ConfigurationProperties.getBilling() + PATH_BILLING_VERIFY

        NetworkLayer().enqueue(url, json, Billing::class.java, listener, HttpVerb.PUT)
    }

    companion object {

        private var instance: PaymentService? = null
        private val lock = Any()

        /**
         * Creation happens inside the lock, so two first calls on different threads still build
         * only one instance; the return type stays nullable although this code always returns a
         * created object.
         */
        fun getInstance(): PaymentService? {
            synchronized(lock) {
                if (instance == null) {
                    instance = PaymentService()
                }
            }

            return instance
        }

        private fun setInstance(service: PaymentService) {
            instance = service
        }

        private const val PATH_GET_BILLING_METHODS = "/%s/payment_method"
        private const val PATH_PURCHASE_FACADE = "/v2/transaction/purchase"
        private const val PATH_PURCHASE_PREVIEW_FACADE = "/v3/transaction/%s/%s/%s/preview?checkCreditCard=false"
        private const val PATH_BILLING_VERIFY = "/v2.1/verify?ajustmentsBreakdown=true"
        /**
         * These two codes are public alongside the bundle keys and are not referenced inside this
         * class.
         */
        const val PROMO_ERROR_EXPIRED_CODE = "190230"
        const val PROMO_ERROR_REDEEMED_CODE = "190240"
        const val PAYMENT_METHOD = "PAYMENT_METHOD"
        const val BILLING = "BILLING"
        /**
         * These are the resultCode values passed to ResultReceiver.send; receivers branch on 0 for
         * success and 1 for failure.
         */
        const val REQUEST_FAIL = 1
        const val REQUEST_SUCCESS = 0
        const val ERROR_MSG = "ERROR_MSG"
        const val ERROR_CODE = "ERROR_CODE"
        const val PURCHASE_PREVIEW_RESPONSE = "PURCHASE_PREVIEW_RESPONSE"
        const val PURCHASE_RESPONSE = "PURCHASE_RESPONSE"
        const val ERROR = "ERROR"
    }

}
