/*
 * Reports stream-session events to the stream-manager base URL from ConfigurationProperties. Each
 * event method picks a path and delegates to makeRequest, which serializes the
 * StreamManagerRequest to JSON and enqueues it on a new NetworkLayer. Outcomes reach an optional
 * ResultReceiver as REQUEST_SUCCESS with the StreamManagerResponse under RESPONSE, or as
 * REQUEST_ERROR with the Error under ERRORS. getPosition differs: it puts the view id in the URL,
 * sends no JSON body, and delivers a StreamManagerPositionResponse, with a null Bundle on error.
 * blockingHeartBeat returns its result directly instead of through a receiver.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.StreamManagerPositionResponse
import com.brabelio.fandangonow.android.data.model.StreamManagerRequest
import com.brabelio.fandangonow.android.data.model.StreamManagerResponse
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.JsonUtils

class StreamManagerService {
    /* -- Public StreamManager calls ---------------- */

    fun init(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        // These event methods differ only in the path appended to the base URL; for example, play
        // sends to the base followed by /play.
        makeRequest("/init", request, resultReceiver)
    }

    fun seek(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/seek", request, resultReceiver)
    }

    fun play(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/play", request, resultReceiver)
    }

    fun pause(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/pause", request, resultReceiver)
    }

    fun resume(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/resume", request, resultReceiver)
    }

    fun stop(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/stop", request, resultReceiver)
    }

    fun error(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/error", request, resultReceiver)
    }

    fun buffering(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/buffering", request, resultReceiver)
    }

    fun heartbeat(request: StreamManagerRequest, resultReceiver: ResultReceiver?) {
        makeRequest("/heartbeat", request, resultReceiver)
    }

    /**
     * Uses the same /heartbeat path as heartbeat but returns the result instead of reporting to a
     * receiver, passing false as isBackground.
     */
    fun blockingHeartBeat(request: StreamManagerRequest): Any {
        return makeBlockingRequest("/heartbeat", request, false)
    }

    /* -- Position ---------------- */

    fun getPosition(viewId: String?, resultReceiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<StreamManagerPositionResponse> {

            override fun onNetworkErrorResponse(error: Error) {
                if (resultReceiver != null) {
                    // Unlike makeRequest's error path, no Bundle is sent, so receivers must not
                    // assume resultData is non-null for REQUEST_ERROR.
                    resultReceiver.send(REQUEST_ERROR, null)
                }
            }

            override fun onNetworkResultResponse(streamManagerPositionResponse: StreamManagerPositionResponse) {
                if (resultReceiver != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, streamManagerPositionResponse)
                    resultReceiver.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The base URL becomes part of the format string, and viewId fills the %s in
        // PATH_POSITION, so viewId "v1" gives the base followed by /viewposition/v1.
        val fullUrl = String.format(ConfigurationProperties.getStreamManager() + PATH_POSITION, viewId)

        val layer = NetworkLayer()
        layer.enqueue(fullUrl, StreamManagerPositionResponse::class.java, listener)
    }

    /* -- Private ---------------- */

    private fun makeRequest(path: String, streamManagerRequest: StreamManagerRequest, resultReceiver: ResultReceiver?){

        val listener = object : NetworkResponseListener<StreamManagerResponse> {

            override fun onNetworkErrorResponse(error: Error?) {
                if (resultReceiver != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(ERRORS, error)
                    resultReceiver.send(REQUEST_ERROR, bundle)
                }
            }

            // A null response is still reported as success, with a null RESPONSE value.
            override fun onNetworkResultResponse(streamManagerResponse: StreamManagerResponse?) {
                if (resultReceiver != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, streamManagerResponse)
                    resultReceiver.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The request body is the JSON produced by JsonUtils, passed to the four-argument enqueue
        // along with the full URL.
        val params = JsonUtils.toJson(streamManagerRequest)

        val layer = NetworkLayer()

        layer.enqueue(ConfigurationProperties.getStreamManager() + path, params, StreamManagerResponse::class.java, listener)
    }

    private fun makeBlockingRequest(path: String, streamManagerRequest: StreamManagerRequest, isBackground: Boolean)
            : Any {

        val params = JsonUtils.toJson(streamManagerRequest)
        val layer = NetworkLayer()
        // The !! turns a null result into a NullPointerException, so the declared non-null Any
        // return always holds.
        return layer.execute(ConfigurationProperties.getStreamManager() + path, params,
                StreamManagerResponse::class.java, isBackground)!!
    }

    /* -- Constants ---------------- */

    companion object {

        private const val PATH_POSITION = "/viewposition/%s"

        const val ERRORS = "ERRORS" //TODO: Make error handling consistent.

        //Receiver bundle keys
        const val RESPONSE = "RESPONSE"
        /**
         * Success is 1 and error 0, matching SplashScreenPlacementService but reversed from
         * SearchService.
         */
        const val REQUEST_SUCCESS = 1
        const val REQUEST_ERROR = 0

        /* -- Instance ---------------- */

        private var instance: StreamManagerService? = null

        /**
         * The instance is created lazily without locking, the same way as in SearchService.
         */
        fun getInstance(): StreamManagerService? {
            if (instance == null) {
                instance = StreamManagerService()
            }

            return instance
        }

        private fun setInstance(streamManagerService: StreamManagerService) {
            this.instance = streamManagerService
        }
    }
}
