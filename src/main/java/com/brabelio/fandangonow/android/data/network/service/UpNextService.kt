/*
 * Fetches up-next playback data from the upnext endpoints, either as a blocking call for a season
 * or as a queued call for a content id. Each method builds its URL from the environment root and
 * uses a new NetworkLayer. The queued path reports its outcome through a ResultReceiver, using
 * REQUEST_SUCCESS or REQUEST_FAIL plus a Bundle keyed by the companion constants. A response whose
 * error list is non-empty counts as a failure even though the network call itself completed.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.AutoPlayResponse
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

class UpNextService {

    companion object {

        //properties
        const val ERROR_MSG = "ERROR_MSG"
        const val ERROR_CODE = "ERROR_CODE"
        const val AUTOPLAY_RESPONSE = "AUTOPLAY_RESPONSE"
        const val REQUEST_SUCCESS = 1
        const val REQUEST_FAIL = -1

        private var instance: UpNextService? = null

        /**
         * Creates the shared instance on the first call and returns that same object on every
         * later call; no lock guards the creation.
         */
        fun getInstance(): UpNextService? {
            if (instance == null) {
                instance = UpNextService()
            }
            return instance
        }
    }


    //methods

    fun getResumeOrNextForSeasonId(seasonId: String): AutoPlayResponse? {
        val currentURL = ConfigurationProperties.getRootURLforEnvironment() + "/upnext/v1/watchnow/" + seasonId
        val  networklayer = NetworkLayer()
        // Uses execute instead of enqueue, so the parsed response is returned straight to the
        // caller rather than passed to a listener.
        return networklayer.execute(currentURL,AutoPlayResponse::class.java)
    }

    fun checkAutoPlayAvailability(contentId: String, callback: ResultReceiver): Unit {

        val listener = object : NetworkResponseListener<AutoPlayResponse> {
            override fun onNetworkResultResponse(response: AutoPlayResponse) {
                val errors = response.getErrors()
                // A response carrying errors is routed to REQUEST_FAIL, and only the first error
                // in the list is read.
                if(errors != null && errors.isNotEmpty()) {

                    val err = errors[0]
                    var errorMsg = ""
                    var errorCode = ""
                    // The message and code are copied only for HTTP 400 with a non-empty message.
                    // Any other status, for example 500, sends "" for both ERROR_MSG and
                    // ERROR_CODE.
                    if(err.getHttpErrorCode() == 400) {
                        if(!TextUtils.isEmpty(err.getErrorMessage())) {
                            errorMsg = err.getErrorMessage()
                            errorCode = err.getErrorCode() ?: ""
                        }
                    }

                    val bundle = Bundle()
                    bundle.putString(ERROR_MSG, errorMsg)
                    bundle.putString(ERROR_CODE, errorCode)

                    callback.send(REQUEST_FAIL, bundle)
                }
                else {
                    val bundle = Bundle()
                    // The whole response goes into the bundle as a Serializable, so the receiver
                    // reads it back under AUTOPLAY_RESPONSE.
                    bundle.putSerializable(AUTOPLAY_RESPONSE, response)

                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {

                val bundle : Bundle = Bundle()
                var msg : String? = error.errorMessage
                // Falls back to the header message; if both messages are null, ERROR_MSG is stored
                // as null, while a null code becomes "".
                if(msg == null)    msg = error.headerErrorMessage

                var errorCode = error.errorCode
                if(errorCode == null)   errorCode = ""

                bundle.putString(ERROR_MSG, msg)
                bundle.putString(ERROR_CODE, errorCode)

                callback.send(REQUEST_FAIL, bundle)
            }

        }

        val urlStr = ConfigurationProperties.getRootURLforEnvironment() + "/upnext/v1/autoplay/" + contentId
        val networkLayer = NetworkLayer()
        // Queues the request; the listener above is the only place the receiver gets a result.
        networkLayer.enqueue(urlStr, AutoPlayResponse::class.java, listener)

    }
}
