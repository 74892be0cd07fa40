/*
 * Turns URLs, optional JSON bodies, verbs and throttling keys into calls on the networking
 * library, and turns their replies into either a Gson-deserialized object of the caller's class or
 * the raw body string. The enqueue overloads feed asyncCall, which builds a call with callForUrl,
 * enqueues it and, in its callback, sorts the status into success or failure. Results and errors
 * are then handed to postResults or postError, which either call the listener directly or post a
 * runnable to the main looper. The execute overloads block instead: three return null on any
 * failure through syncCall, and the last returns a RequestResult carrying the error. The class
 * holds no fields, so each call builds its own Gson and Handler.
 */
package com.brabelio.fandangonow.android.data.network

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.Errors
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.JsonUtils
import com.brabelio.networking.core.CallResults
import com.brabelio.networking.core.HttpVerb
import com.brabelio.networking.core.NetworkCall
import com.brabelio.networking.core.NetworkCallback
import com.brabelio.networking.endpoint.EndpointCall
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Call
import okhttp3.Headers
import okhttp3.Response

class NetworkLayer {

    private fun <T> asyncCall(url: String, body: String?, clazz: Class<T>, listener: NetworkResponseListener<T>, useGuest: Boolean,
                              verb: HttpVerb?, key: String?, postToMainThread: Boolean) {
        // Both callbacks end by delivering exactly one outcome to the listener, unless an error is
        // posted and delivering that error then throws.
        val callback = object : NetworkCallback{
            // Transport failures have no HTTP status, so they are reported with 503 as both the
            // HTTP code and the error code, and the exception message as the text.
            override fun onFailure(call: Call?, exception: IOException) {
                val error = Error()
                error.errorMessage = exception.message
                error.setHttpErrorCode(503)
                error.setErrorCode("503")
                postError(listener, error, postToMainThread)
            }

            override fun onResponse(call: Call?, results: CallResults?) {
                var success = true
                if (results?.response != null) {
                    val response = results.response
                    // The non-null assertion cannot fail because the enclosing check has already
                    // found response non-null.
                    when (response!!.code){
                        // Only 200, 201 and 304 count as success; a 304 still goes through body
                        // parsing below.
                        HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_NOT_MODIFIED, HttpURLConnection.HTTP_OK -> success = true
                        else -> {
                            success = false
                            // Crashlytics gets the status code and the parsed message before the
                            // listener is told.
                            val error = getResponseError(response)
                            Crashlytics.log("Http Response error: "+response.code)
                            Crashlytics.logException(Exception(error.errorMessage))
                            postError(listener, error, postToMainThread)
                        }
                    }
                }
                // When results or response is null, success stays true, so this path runs with a
                // null body string; Gson returns null for null input, and that null is delivered
                // as the result.
                if (success) {
                    try {
                        if (clazz == String::class.java) {
                            // The unchecked cast lets the next call pick the String overload of
                            // postResults, so the raw body is delivered without Gson.
                            listener as NetworkResponseListener<String>
                            postResults(listener, results?.response?.body?.string(), postToMainThread)
                        } else {
                            val gson = GsonBuilder().create()
                            postResults(listener, gson.fromJson<T>(results?.response?.body?.string(), clazz), postToMainThread)
                        }
                    } catch (e: Exception) {
                        val error = Error()
                        error.errorMessage = e.message
                        error.setHttpErrorCode(503)
                        error.setErrorCode("503")
                        postError(listener, error, postToMainThread)
                    }
                }
            }
        }
        // Both branches end in the same callForUrl; the split only decides whether the key is
        // passed on, and an empty key is treated like null there too.
        if (key.isNullOrEmpty()){
            callForUrl(url, body, useGuest, verb).enqueue(callback)
        } else {
            callForUrl(url, body, useGuest, verb, key).enqueue(callback)
        }
    }

    private fun callForUrl(url: String, body: String?, useGuest: Boolean, verb: HttpVerb?): NetworkCall {
        return callForUrl(url, body, useGuest, verb, null)
    }

    private fun callForUrl(url: String, body: String?, useGuest: Boolean, verb: HttpVerb?, key: String?): NetworkCall{
        // Every call carries the device type and build version headers, whichever configuration is
        // chosen.
        val headers = Headers.headersOf("X-MGO-Device", DeviceUtils.getDeviceType(), "X-MGO-App-Version", DeviceUtils.getBuildVersion())
        // A null or empty key gives a plain NetworkCall on FNowConfig; any other key gives an
        // EndpointCall on the throttled configuration, grouped by that key.
        return if (key.isNullOrEmpty()) {
            val builder = NetworkCall.Builder(url)
                    .configuration(NetworkConfigurations.FNowConfig)
                    .headers(headers)
            if (body != null) {
                builder.jsonBody(body)
            }
            if (useGuest) {
                builder.useGuest(true)
            }
            if (verb != null) {
                builder.verb(verb)
            }
            builder.build()
        } else {
            val builder = EndpointCall.Builder(url).configuration(NetworkConfigurations.FNowThrottled).headers(headers)
            if (body != null) {
                builder.jsonBody(body)
            }
            if (useGuest) {
                builder.useGuest(true)
            }
            if (verb != null) {
                builder.verb(verb)
            }
            builder.key(key)
            builder.build()
        }
    }

    /**
     * Returns null on any exception, when no results come back, or for a status other than the
     * 200, 201 and 304 that asyncCall counts as success, so callers that retry on null do so.
     */
    private fun <T> syncCall(url: String, body: String? = null, clazz: Class<T>, useGuest: Boolean = false, verb: HttpVerb? = null): T? {
        try {
            // No key is passed, so synchronous calls never use the throttled configuration.
            var callResults: CallResults? = callForUrl(url, body, useGuest, verb).execute()
            val code = callResults?.response?.code
            if (callResults != null && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_NOT_MODIFIED)) {
                return if (clazz == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    callResults.response?.body?.string() as T
                } else {
                    val gson: Gson = GsonBuilder().create()
                    gson.fromJson(callResults.response?.body?.string(), clazz)
                }
            }
            // Reached only when the status is not a success; the success branches read the body
            // with string(), which in OkHttp also closes it.
            callResults?.response?.body?.close()
        } catch (e: Exception){
            Crashlytics.logException(e)
        }
        return null
    }

    /**
     * Builds the Error reported for an unsuccessful reply. Only the first entry of the parsed
     * error list is used, and it supplies both the error code and the message.
     */
    private fun getResponseError(response: Response): Error {
        val error = Error()
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // On the main thread nothing is read, so the Error comes back with no codes and no message
        // set.
        if (!isMainThread) {
            val responseString = response.body?.string() ?: ""
            if (!TextUtils.isEmpty(responseString)) {
                // If parsing throws JsonSyntaxException, a single entry is made whose error code
                // is the HTTP status as text; for example a 404 with such a body gives errorCode
                // "404" and a null message.
                val errors: Errors = try {
                    JsonUtils.fromJson<Errors>(responseString, Errors::class.java)
                } catch (e: JsonSyntaxException) {
                    val errorsJson = Errors()
                    val individualError = Error()
                    individualError.errorCode = response.code.toString()
                    errorsJson.errors.add(individualError)
                    errorsJson
                }
                if (errors.errors.isNotEmpty()) {
                    error.errorCode = errors.errors[0].errorCode
                    error.errorMessage = errors.errors[0].errorMessage
                }
            }
            error.setHttpErrorCode(response.code)
            // The header message is taken only for statuses outside 200–299; for example a 204
            // reply reaches here as a failure but keeps no header message.
            if (!(response.code >= 200 && response.code < 300) && response.headers.names().contains("X-Error-Message")) {
                val headerError = response.headers["X-Error-Message"]
                if (!headerError.isNullOrEmpty()) {
                    error.setHeaderErrorMessage(headerError)
                }
            }
        }
        return error
    }

    private fun <T> postError(listener: NetworkResponseListener<T>, error: Error, postToMainThread: Boolean){
        if (postToMainThread) {
            // A new Handler on the main looper is created for each post, and delivery happens
            // later on that thread.
            Handler(Looper.getMainLooper()).post(ErrorResponseRunnable(listener, error))
        } else {
            listener.onNetworkErrorResponse(error)
        }
    }

    private fun <T> postResults(listener: NetworkResponseListener<T>, results: T, postToMainThread: Boolean){
        if (postToMainThread) {
            Handler(Looper.getMainLooper()).post(ResultResponseRunnable(listener, results))
        } else {
            listener.onNetworkResultResponse(results)
        }
    }

    /**
     * String counterpart of postResults, used when the caller asked for the raw body. The star
     * projection lets a nullable String be passed to onNetworkResultResponse.
     */
    private fun postResults(listener: NetworkResponseListener<String>, results: String?, postToMainThread: Boolean){
        if (postToMainThread) {
            Handler(Looper.getMainLooper()).post(StringResultRunnable(listener, results))
        } else {
            (listener as NetworkResponseListener<*>).onNetworkResultResponse(results)
        }
    }

    /**
     * These methods carry out asynchronous network calls.
     * @param url - The url to call.
     * @param clazz - The class type to receive the results as.
     * @param listener - Listener to receive the results of the call.
     * @param useGuest - Flag indicating whether to use the guest header, this is false by default.
     * @param postBody - The body of the call. Use this if sending data to the server.
     * @param key - The key used to group calls for the throttled configuration.
     * @param postToMain - Flag indicating whether to post the results of the call to the main thread.
     */
    fun <T> enqueue(url: String, clazz: Class<T>, listener: NetworkResponseListener<T>) =
            asyncCall(url, null, clazz, listener, false, null, null, true)

    /**
     * Each enqueue overload only fixes asyncCall arguments: guest off, no verb, no key and
     * main-thread delivery unless a parameter says otherwise.
     */
    fun <T> enqueue(url: String, clazz: Class<T>, listener: NetworkResponseListener<T>, useGuest: Boolean = false) =
            asyncCall(url, null, clazz, listener, useGuest, null, null, true)

    /**
     * The only overload that lets the caller turn off main-thread delivery without a body.
     */
    fun <T> enqueue(url: String, clazz: Class<T>, listener: NetworkResponseListener<T>, useGuest: Boolean = false
                    , postToMain: Boolean) =
            asyncCall(url, null, clazz, listener, useGuest, null, null, postToMain)

    fun <T> enqueue(url: String, postBody: String? = null, clazz: Class<T>,
                    listener: NetworkResponseListener<T>) =
            asyncCall(url, postBody, clazz, listener, false, null, null, true)

    /**
     * Passing a non-empty key routes the call through the throttled EndpointCall configuration.
     */
    fun <T> enqueue(url: String, clazz: Class<T>, listener: NetworkResponseListener<T>, key: String?) =
            asyncCall(url, null, clazz, listener, false, null, key, true)

    fun <T> enqueue(url: String, postBody: String?, clazz: Class<T>,
                    listener: NetworkResponseListener<T>, verb: HttpVerb?) =
            asyncCall(url, postBody, clazz, listener, false, verb, null, true)

    /**
     * Callbacks may run off the main thread when postToMainThread is false, so the listener must
     * then handle threading itself.
     */
    fun <T> enqueue(url: String, postBody: String?, clazz: Class<T>,
                    listener: NetworkResponseListener<T>, postToMainThread: Boolean) =
            asyncCall(url, postBody, clazz, listener, false, null, null, postToMainThread)

    /**
     * These methods carry out synchronous network calls.
     * @param url - The url to call.
     * @param clazz - The class type to receive the results as.
     * @param useGuest - Flag indicating whether to use the guest header, this is false by default.
     * @param postBody - The body of the call. Use this if sending data to the server.
     * @param verb - The HTTPVerb to use for the call.
     */
    fun <T> execute(url: String, clazz: Class<T>): T? =
            syncCall(url, null, clazz)

    /**
     * The execute overloads block the calling thread and return null on any failure, so failures
     * cannot be told apart.
     */
    fun <T> execute(url: String, clazz: Class<T>, useGuest: Boolean): T? =
            syncCall(url, null, clazz, useGuest)

    fun <T> execute(url: String, postBody: String, clazz: Class<T>, useGuest: Boolean): T? =
            syncCall(url, postBody, clazz, useGuest)

    /**
     * Unlike syncCall, this reports what went wrong through RequestResult. It always parses with
     * Gson and has no raw String case.
     */
    fun <T> execute(verb: HttpVerb? = null, url: String, postBody: String? = null, clazz: Class<T>, useGuest: Boolean = false): RequestResult{
        try {
            val call = callForUrl(url, postBody, useGuest, verb).execute()
            if (call != null){
                val response = call.response
                if (response != null){
                    return if (call.response?.code == HttpURLConnection.HTTP_OK || call.response?.code == HttpURLConnection.HTTP_CREATED || call.response?.code == HttpURLConnection.HTTP_NOT_MODIFIED){
                        val gson = GsonBuilder().create()
                        val results = gson.fromJson<T>(response.body?.string(), clazz)
                        RequestResult.Success(results)
                    } else {
                        // getResponseError reads the body only off the main thread, so a caller on
                        // the main thread gets an Error with no details.
                        RequestResult.Error(getResponseError(response))
                    }
                }
            }
        } catch (e: Exception){
            // The URL and body are logged before the exception so the crash report shows which
            // request failed.
            Crashlytics.log("url = "+url)
            Crashlytics.log("body = "+postBody)
            Crashlytics.logException(e)
            return RequestResult.Error(e)
        }
        // Reached when execute returns null results or a null response.
        return RequestResult.Error(Exception("Response Not Received"))
    }

}
