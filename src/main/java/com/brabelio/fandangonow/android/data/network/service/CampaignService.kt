/*
 * Fetches the splash campaign for the Android device type and passes the outcome to a
 * ResultReceiver. getCampaign builds the URL from the configured splash promo base and queues it
 * on a new NetworkLayer. Its listener then turns the reply into a result code: REQUEST_SUCCESS
 * with the CampaignResponse stored under RESPONSE, or REQUEST_FAIL with no bundle.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver

import com.brabelio.fandangonow.android.data.model.CampaignResponse
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

class CampaignService {

    /**
     * A null receiver is allowed: the request is still sent, and each outcome is dropped.
     */
    fun getCampaign(receiver: ResultReceiver?) {
        val listener = object : NetworkResponseListener<CampaignResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                receiver?.send(REQUEST_FAIL, null)
            }

            override fun onNetworkResultResponse(response: CampaignResponse?) {
                // A reply with no body is reported as REQUEST_FAIL, the same as a network error.
                if (response != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    receiver?.send(REQUEST_SUCCESS, bundle)
                } else {
                    receiver?.send(REQUEST_FAIL, null)
                }
            }
        }

        // The base and path are joined before formatting, so %s becomes the platform name: base B
        // gives B + /v1/device/android.
        val requestUrl = String.format(ConfigurationProperties.getSplashPromo() + GET_CAMPAIGN_PATH, "android")
        NetworkLayer().enqueue(requestUrl, CampaignResponse::class.java, listener)
    }

    companion object {

        private const val GET_CAMPAIGN_PATH = "/v1/device/%s"

        const val REQUEST_SUCCESS = 0
        const val REQUEST_FAIL = 1
        const val RESPONSE = "RESPONSE"
    }
}
