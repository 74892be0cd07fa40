/*
 * Sends one HTTP request through OkHttp, blocking with execute or asynchronously with enqueue,
 * once the certificate pins are settled. The pins come from the configuration's pinning service
 * when there is one, otherwise from its static pinner, and a service error is recorded in the two
 * public fields. Each send builds a fresh client and a fresh request, adding the Bearer token and
 * the body. Builder falls back to defaultConfiguration, then to a new NetworkConfiguration, when
 * given no configuration.
 */
package com.brabelio.networking.core

import com.brabelio.cp.ResultCert
import com.brabelio.networking.core.authenticators.BaseAuthenticator
import com.brabelio.networking.core.logging.LogArea
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * One HTTP call built from a NetworkConfiguration: its authenticator supplies the token (the guest
 * one when useGuest), its pinning service the certificate pins.
 */
open class NetworkCall(
    private val url: String,
    private val jsonBody: String,
    private val formPost: String,
    private val headers: Headers?,
    private val verb: HttpVerb?,
    private val useGuest: Boolean,
    private val configuration: NetworkConfiguration
) {

    /**
     * False with the service's error code when the pins could not be had and the call went out
     * unpinned.
     */
    var certServiceSuccess: Boolean = true
    var certServiceErrorCode: Int = 0

    @Throws(IOException::class)
    open fun execute(): CallResults? {
        // The no-argument getCertPinner returns its result directly, so execute waits for the pins
        // before sending anything.
        val pinner = configuration.certPinningService?.let { pinnerFrom(it.getCertPinner()) }
            ?: configuration.certificatePinner
        return CallResults(client(pinner).newCall(request()).execute())
    }

    open fun enqueue(networkCallback: NetworkCallback) {
        val service = configuration.certPinningService
        if (service == null) {
            send(configuration.certificatePinner, networkCallback)
        } else {
            // The service answers through a callback, so the request goes out only once the pins
            // arrive, on whatever thread the service calls back on.
            service.getCertPinner { send(pinnerFrom(it), networkCallback) }
        }
    }

    private fun send(pinner: CertificatePinner?, networkCallback: NetworkCallback) {
        client(pinner).newCall(request()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                networkCallback.onFailure(call, e)
            }

            override fun onResponse(call: Call, response: Response) {
                networkCallback.onResponse(call, CallResults(response))
            }
        })
    }

    /**
     * Any result that is neither pins nor an error also falls through to the configuration's
     * static pinner. That pinner may itself be null, which leaves the call unpinned.
     */
    private fun pinnerFrom(result: ResultCert): CertificatePinner? {
        if (result is ResultCert.CertificatePinning) {
            return result.cert
        }
        if (result is ResultCert.Error) {
            certServiceSuccess = false
            certServiceErrorCode = result.error.code
            configuration.logger?.e("No certificate pins (${result.error.value}), calling unpinned", host(),
                LogArea.Certpinning, 2, null, this)
        }
        return configuration.certificatePinner
    }

    private fun host(): String = request().url.host

    private fun client(pinner: CertificatePinner?): OkHttpClient {
        // newBuilder on the shared client keeps its connection pool and settings, and the timeouts
        // set next, all in seconds, replace its own.
        val shared = if (configuration.useSharedClient) configuration.sharedClient else null
        val builder = (shared?.newBuilder() ?: OkHttpClient.Builder())
            .connectTimeout(configuration.networkTimeout, TimeUnit.SECONDS)
            .readTimeout(configuration.networkTimeout, TimeUnit.SECONDS)
            .writeTimeout(configuration.networkTimeout, TimeUnit.SECONDS)
        configuration.authenticator?.let { builder.authenticator(it) }
        configuration.interceptor?.let { builder.addInterceptor(it) }
        configuration.interceptors?.forEach { builder.addInterceptor(it) }
        // Application interceptors run in the order they are added, so the error-code rewriter is
        // the innermost one and sees each response before the others do.
        configuration.errorCodeRewriter?.let { builder.addInterceptor(it) }
        configuration.networkInterceptor?.let { builder.addNetworkInterceptor(it) }
        pinner?.let { builder.certificatePinner(it) }
        return builder.build()
    }

    private fun request(): Request {
        val builder = Request.Builder().url(url)
        headers?.let { builder.headers(it) }
        val authenticator = configuration.authenticator as? BaseAuthenticator
        val token = if (useGuest) authenticator?.getGuestToken() else authenticator?.getAccessToken()
        // A null or empty token adds no header, so the call goes out without credentials rather
        // than with an empty Bearer value.
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }
        // JSON wins when both bodies are set; the form body is used only when jsonBody is empty.
        val body = when {
            jsonBody.isNotEmpty() -> jsonBody.toRequestBody("application/json; charset=utf-8".toMediaType())
            formPost.isNotEmpty() -> formPost.toRequestBody("application/x-www-form-urlencoded".toMediaType())
            else -> null
        }
        // Without an explicit verb, a call with a body becomes POST and a call without one becomes
        // GET.
        val method = verb ?: if (body != null) HttpVerb.POST else HttpVerb.GET
        // GET never carries a body, even one that was given. Every other method gets an empty body
        // when none was set, since OkHttp rejects a null body for POST and PUT.
        return builder.method(method.name, if (method == HttpVerb.GET) null else body ?: ByteArray(0).toRequestBody()).build()
    }

    class Builder(private val url: String) {

        private var configuration: NetworkConfiguration? = null
        private var headers: Headers? = null
        private var jsonBody: String = ""
        private var useGuest: Boolean = false
        private var verb: HttpVerb? = null

        fun configuration(configuration: NetworkConfiguration): Builder = apply {
            this.configuration = configuration
        }

        fun headers(headers: Headers): Builder = apply {
            this.headers = headers
        }

        fun jsonBody(jsonBody: String): Builder = apply {
            this.jsonBody = jsonBody
        }

        fun useGuest(useGuest: Boolean): Builder = apply {
            this.useGuest = useGuest
        }

        fun verb(verb: HttpVerb): Builder = apply {
            this.verb = verb
        }

        /**
         * Builder has no setter for the form body, so it always passes an empty one and
         * builder-made calls send JSON or nothing.
         */
        fun build(): NetworkCall = NetworkCall(url, jsonBody, "", headers, verb, useGuest,
            configuration ?: defaultConfiguration ?: NetworkConfiguration())
    }

    /**
     * Shared by every Builder in the process, so setting it changes the configuration of later
     * calls built without one.
     */
    companion object {
        /**
         * Used by builders given no configuration.
         */
        var defaultConfiguration: NetworkConfiguration? = null
    }
}
