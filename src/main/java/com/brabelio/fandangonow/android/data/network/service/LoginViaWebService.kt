package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.FacadeToken
import com.brabelio.fandangonow.android.data.model.GetLoginViaWebAcceptRequest
import com.brabelio.fandangonow.android.data.model.GetLoginViaWebAcceptedResponse
import com.brabelio.fandangonow.android.data.model.GetLoginViaWebCodeResponse
import com.brabelio.fandangonow.android.data.model.GetLoginViaWebStatusResponse
import com.brabelio.fandangonow.android.data.model.LoginResponse
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.JsonUtils

/**
 * Runs one code-login flow at a time, because the handler, runnable and elapsed poll time are
 * shared across all callers.
 */
object LoginViaWebService {

    const val ERROR_CODE = "ERROR_CODE"
    const val CODE = "CODE"
    const val RESULT_SUCCESS = 0 // The result of the result receiver indicating that code was accepted
    const val RESULT_FAILURE = 1 // The result of the result receiver indicating that code could not be polled
    const val RESULT_CODE = 2 // Result of receiver which indicates to show the code dialog

    /**
     * Replaced on every poll, so stopCheckStatusRunnable only cancels the most recently posted
     * check.
     */
    private var statusCheckHandler: Handler? = null
    private var statusCheckRunnable: Runnable? = null

    /**
     * Get a code from the Rendezvous Services that can be displayed so users
     * can use that code to associate their online account
     */
    @JvmStatic
    fun getCodeForWebAndStartPolling(callback: ResultReceiver?) {
        val listener = object : NetworkResponseListener<GetLoginViaWebCodeResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                // With a null callback, a failed or missing code is dropped without any notice.
                if (callback != null) {
                    val bundle = Bundle()
                    error.displayErrorMessage?.let {
                        Crashlytics.logException(Exception(error.displayErrorMessage))
                    }
                    error.errorCode?.let {
                        bundle.putString(ERROR_CODE, error.errorCode)
                    }
                    callback.send(RESULT_FAILURE, bundle)
                }
            }

            override fun onNetworkResultResponse(response: GetLoginViaWebCodeResponse?) {
                if (callback != null) {
                    // A response without a code is reported as RESULT_FAILURE with an empty
                    // ERROR_CODE, and polling never starts.
                    if (response != null && response.code != null) {
                        val bundle = Bundle()
                        bundle.putString(CODE, response.code)
                        callback.send(RESULT_CODE, bundle)
                        // After showing our code to the user, we start polling the rendezvous services
                        // to check the status result for their authentication action, which will
                        // determine if a user is logged in or not
                        mPollingTime = 0
                        runCheckStatusRunnable(response.code, callback)
                    } else {
                        val bundle = Bundle()
                        bundle.putString(ERROR_CODE, "")
                        callback.send(RESULT_FAILURE, bundle)
                    }
                }
            }
        }
        val layer = NetworkLayer()
        layer.enqueue("${ConfigurationProperties.getRendezvousUrl()}$GET_CODE", GetLoginViaWebCodeResponse::class.java, listener)
    }

    /**
     * Execute the StatusCheckRunnable with the code passed in
     * @param code
     */
    fun runCheckStatusRunnable(code: String, receiver: ResultReceiver) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        statusCheckHandler = Handler()
        statusCheckRunnable = StatusCheckRunnable(code, receiver)
        statusCheckHandler!!.postDelayed(statusCheckRunnable!!, POLL_INTERVAL)
    }

    /**
     * Stop the status check handler from polling and remove callbacks that have been set
     */
    @JvmStatic
    fun stopCheckStatusRunnable() {
        statusCheckHandler?.let { handler ->
            statusCheckRunnable?.let {
                handler.removeCallbacks(it)
            }
        }
    }

    private const val GET_CODE = "/v1/code"
    /**
     * With the timeout below, this allows 180000 / 5000 = 36 status responses before polling
     * stops.
     */
    private const val POLL_INTERVAL = 5000L // Poll every 5 seconds
    private const val POLLING_TIMEOUT = 180000L // Timeout after 180 seconds or 3 minutes
    private var mPollingTime: Long = 0

    /**
     * Checks if the code that was generated by the rendezvous services has been accepted by a user.
     * This is done by sending a HTTP GET to the rendezvous services with the generated code
     * @param code
     */
    internal fun checkStatus(code: String, receiver: ResultReceiver) {
        val listener = object : NetworkResponseListener<GetLoginViaWebStatusResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                // A failed status request posts no further check, so polling ends here and the
                // receiver is told of the failure.
                Crashlytics.logException(Exception(error.displayErrorMessage))
                val bundle = Bundle()
                error.errorCode?.let {
                    bundle.putString(ERROR_CODE, error.errorCode)
                }
                receiver.send(RESULT_FAILURE, bundle)
            }

            override fun onNetworkResultResponse(response: GetLoginViaWebStatusResponse?) {
                if (response != null) {
                    // Only successful responses advance the count, so the timeout measures
                    // responses received, not wall-clock time.
                    mPollingTime += POLL_INTERVAL
                    // Any status other than 0 or 1 schedules nothing, which ends polling.
                    when(response.status) {
                        0 -> { // Status 0 means that there is no action yet, keep polling rendezvous services
                            if (mPollingTime < POLLING_TIMEOUT) {
                                runCheckStatusRunnable(code, receiver)
                            } else {
                                // On timeout polling stops and the receiver is told of the failure.
                                stopCheckStatusRunnable()
                                mPollingTime = 0
                                receiver.send(RESULT_FAILURE, Bundle())
                            }
                        }
                        1 -> { // Status 1 means that the user has acted on the code, POST the accept status back
                            sendCodeAccepted(code, response, receiver)
                            stopCheckStatusRunnable()
                        }
                    }
                }
            }
        }
        val layer = NetworkLayer()
        // For code "ABC" this builds rendezvousUrl + "/v1/ABC/status".
        val url = ConfigurationProperties.getRendezvousUrl() + V1 + code + CODE_STATUS
        layer.enqueue(url, GetLoginViaWebStatusResponse::class.java, listener)
    }

    /**
     * Sends accept status back to the rendezvous services using the code that was accepted by the user
     */
    internal fun sendCodeAccepted(code: String, response: GetLoginViaWebStatusResponse, receiver: ResultReceiver) {
        val listener = object : NetworkResponseListener<GetLoginViaWebAcceptedResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                Crashlytics.logException(Exception(error.displayErrorMessage))
            }

            override fun onNetworkResultResponse(response: GetLoginViaWebAcceptedResponse?) {
                // Only status 2 counts as a completed login; anything else is ignored without
                // notice.
                if (response != null && response.status == 2) {
                    //login success
                    val facadeToken = FacadeToken()
                    facadeToken.accessToken = response.access_token
                    facadeToken.refreshToken = response.refresh_token
                    facadeToken.profileId = response.profile_id
                    val loginResponse = LoginResponse()
                    loginResponse.token = facadeToken
                    // The token is stored before the profile is fetched, so getProfile runs with
                    // the new credentials.
                    AccountService.getInstance()!!.updateFacadeToken(facadeToken)
                    AccountService.getInstance()!!.getProfile(object : ResultReceiver(null) {
                        // Success is reported whatever resultCode the profile fetch returns.
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                            val bundle = Bundle()
                            bundle.putString(CODE, code)
                            receiver.send(RESULT_SUCCESS, bundle)
                        }
                    })
                }
            }
        }
        val codeAcceptRequest = GetLoginViaWebAcceptRequest()
        codeAcceptRequest.deviceId = DeviceUtils.getDeviceId()
        codeAcceptRequest.access_token = response.access_token
        codeAcceptRequest.refresh_token = response.refresh_token
        codeAcceptRequest.status = response.status

        val json = JsonUtils.toJson(codeAcceptRequest)
        val layer = NetworkLayer()
        val url = ConfigurationProperties.getRendezvousUrl() + V1 + code + CODE_ACCEPT
        layer.enqueue(url, json, GetLoginViaWebAcceptedResponse::class.java, listener)

        // Runs right after the accept request is queued, without waiting for its response, using
        // the status response's tokens.
        DeviceService.getInstance()!!.registerDevice(response.access_token, response.refresh_token)
    }

    private const val CODE_ACCEPT = "/accept"
    private const val CODE_STATUS = "/status"
    private const val V1 = "/v1/"
}
