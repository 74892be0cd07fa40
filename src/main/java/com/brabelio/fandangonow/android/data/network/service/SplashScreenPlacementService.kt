/*
 * Fetches the splash-screen placement content from the services-facade base URL and relays the
 * outcome to an optional ResultReceiver. Both outcomes carry their payload under the RESPONSE key:
 * the Error with REQUEST_ERROR, or the parsed response with REQUEST_SUCCESS. The private
 * constructor means instances come only from getInstance.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.servicesfacade.SplashScreenPlacementResponse
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

class SplashScreenPlacementService private constructor() {

    /* -- Public ---------------- */

    fun getSplashScreenPlacements(resultReceiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<SplashScreenPlacementResponse> {

            override fun onNetworkErrorResponse(error: Error) {
                if (resultReceiver != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, error)
                    resultReceiver.send(REQUEST_ERROR, bundle)
                }
            }

            // There is no null check, so a null response is still sent as REQUEST_SUCCESS with a
            // null RESPONSE entry, and receivers must handle that.
            override fun onNetworkResultResponse(splashScreenPlacementResponse: SplashScreenPlacementResponse?) {
                if (resultReceiver != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, splashScreenPlacementResponse)
                    resultReceiver.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The base is read from ConfigurationProperties on every call and the fixed placement path
        // is appended to it.
        val fullUrl = ConfigurationProperties.getServicesFacade() + SPLASH_SCREEN_PLACEMENT_PATH

        val layer = NetworkLayer()
        layer.enqueue(fullUrl, SplashScreenPlacementResponse::class.java, listener)
    }

    /* -- Constants ---------------- */

    companion object {
        //Paths
        private const val SPLASH_SCREEN_PLACEMENT_PATH = "/v3/placements/fnow-splash-screen/content"
        //Receiver bundle keys
        const val RESPONSE = "RESPONSE"
        /**
         * Success is 1 and error 0, which is the opposite of SearchService's codes.
         */
        const val REQUEST_SUCCESS = 1
        const val REQUEST_ERROR = 0


        /* -- Instance ---------------- */

        private var instance: SplashScreenPlacementService? = null
        private val lock = Any()

        /**
         * Creation is guarded by lock, so concurrent first calls build one instance. The read for
         * the return happens after the lock is released. This class never resets instance to null,
         * so the result is non-null despite the nullable type.
         */
        fun getInstance(): SplashScreenPlacementService? {
            synchronized(lock) {
                if (instance == null)
                    instance = SplashScreenPlacementService()
            }
            return instance
        }

        @Suppress("unused")
        private fun setInstance(splashScreenPlacementService: SplashScreenPlacementService) {
            this.instance = splashScreenPlacementService
        }
    }
}
