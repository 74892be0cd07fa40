/*
 * Wraps a network call with an optional result cache and optional coalescing by key. enqueue first
 * tries the cache, then registers the caller. Only a caller that registration lets through runs
 * the underlying request. Its callback builds the final results, caches them and passes them on
 * through the coalescer or the single locally held callback. The Builder gathers the options and
 * picks a configuration.
 */
package com.brabelio.networking.endpoint

import com.brabelio.networking.core.CallResults
import com.brabelio.networking.core.HttpVerb
import com.brabelio.networking.core.NetworkCall
import com.brabelio.networking.core.NetworkCallback
import com.brabelio.networking.core.NetworkConfiguration
import com.brabelio.networking.core.logging.LogArea
import java.io.IOException
import okhttp3.Call
import okhttp3.Headers

class EndpointCall(
    private var url: String,
    private var jsonBody: String = "",
    private var formPost: String = "",
    private var key: String?,
    private var headers: Headers?,
    private var verb: HttpVerb = HttpVerb.GET,
    private var useGuest: Boolean,
    private var useCache: Boolean,
    private var ttlSeconds: Int,
    private var resultsBuilder: CallResultsBuilder?,
    private var configuration: NetworkConfiguration
) : NetworkCall(url, jsonBody, formPost, headers, verb, useGuest, configuration) {

    /**
     * Used only when there is no coalescer or no key; otherwise callbacks live in the coalescer.
     */
    private var callback: NetworkCallback? = null

    /**
     * Tells whether this caller should start the fetch. Without a coalescer or key it always
     * should, and the callback is kept here, replacing any earlier one.
     */
    private fun registerCallback(callback: NetworkCallback): Boolean {
        val coalescer: CallCoordinator? = configuration.coalescer
        if (coalescer != null && key != null) {
            return coalescer.registerCallback(this.key, callback)
        } else {
            this.callback = callback
            return true
        }
    }

    override fun enqueue(networkCallback: NetworkCallback) {
        this.configuration.logger?.d("enqueue: $url", LogArea.Networking)
        // The cache is consulted only with useCache, and the stored value is read back as
        // CallResults.
        val results = if (useCache) this.configuration.cache?.get(this.key) as CallResults? else null
        if (results != null) {
            this.configuration.logger?.d("returning cached results", LogArea.Cache)
            // A hit answers at once with a null Call, skipping registration and the network
            // entirely.
            networkCallback.onResponse(null, results)
        } else {
            // False means another caller with the same key already started the fetch and will
            // receive this callback's result through the coalescer.
            if (!registerCallback(networkCallback)) {
                //someone else is fetching, we don't want to execute this:
                return
            }

            super.enqueue(object : NetworkCallback {
                override fun onFailure(call: Call?, exception: IOException) {
                    notifyCallback(exception, call)
                }

                override fun onResponse(call: Call?, results: CallResults?) {
                    // With raw results and a resultsBuilder, the builder's output from the
                    // response is used; if either is missing, the raw results stand in at the
                    // cache and notify steps.
                    val finalResults: CallResults? =
                        if (results != null) this.let { resultsBuilder?.build(results.response) } else null
                    if (useCache) {
                        val cacheKey = this@EndpointCall.key
                        if (cacheKey != null) {
                            // Stores the built results or, failing that, the raw ones. Without a
                            // key nothing is stored.
                            this@EndpointCall.configuration.cache?.put(finalResults ?: results, cacheKey, ttlSeconds)
                        }
                    }
                    notifyCallback(finalResults ?: results, call)
                }
            })
        }
    }

    /**
     * Sends success to every coalesced caller of the key, or to the one local callback. It uses
     * the same coalescer-and-key test as registerCallback, so it reaches whichever side registered
     * the caller.
     */
    internal fun notifyCallback(results: CallResults?, call: Call?) {
        this.configuration.logger?.v("notifying all callbacks success", LogArea.Networking)
        if (configuration.coalescer != null && this.key != null) {
            this.configuration.coalescer?.notifyAllCallers(results, call, this.key, this.configuration.logger)
        } else {
            this.callback?.onResponse(call, results)
        }
    }

    internal fun notifyCallback(exception: IOException, call: Call?) {
        // Logged at level 3 with the request host, or an empty host when no Call is available.
        this.configuration.logger?.e(
            "notifying all callbacks of exception: ${exception.message}",
            call?.request()?.url?.host ?: "",
            area = LogArea.Networking,
            e = exception,
            level = 3,
            call = this)
        if (configuration.coalescer != null && this.key != null) {
            this.configuration.coalescer?.notifyAllCallers(exception, this.key, this.configuration.logger)
        } else {
            this.callback?.onFailure(call, exception)
        }
    }

    /**
     * Defaults are GET, cache on, guest off, a 15-minute ttl and no key. Without key(), results
     * are never cached and never coalesced.
     */
    class Builder(private val url: String) {

        private var formPost: String = ""
        private var headers: Headers? = null
        private var jsonBody: String = ""
        private var key: String? = null
        private var resultsBuilder: CallResultsBuilder? = null

        private var configuration: NetworkConfiguration? = null
        private var ttlSeconds: Int = 15 * 60 //15m
        private var useGuest: Boolean = false
        private var useCache: Boolean = true
        private var verb: HttpVerb = HttpVerb.GET

        /**
            If this is given it will be used always.
         */
        fun configuration(configuration: NetworkConfiguration): Builder = apply {
            this.configuration = configuration
        }

        fun formPost(formPost: String): Builder = apply {
            this.formPost = formPost
        }

        fun headers(headers: Headers): Builder = apply {
            this.headers = headers
        }

        fun jsonBody(jsonBody: String): Builder = apply {
            this.jsonBody = jsonBody
        }

        fun key(cacheKey: String): Builder = apply {
            this.key = cacheKey
        }

        fun resultsBuilder(resultsBuilder: CallResultsBuilder?): Builder = apply {
            this.resultsBuilder = resultsBuilder
        }

        fun ttlSeconds(ttlSeconds: Int): Builder = apply {
            this.ttlSeconds = ttlSeconds
        }

        fun useCache(useCache: Boolean): Builder = apply {
            this.useCache = useCache
        }

        fun useGuest(useGuest: Boolean): Builder = apply {
            this.useGuest = useGuest
        }

        fun verb(verb: HttpVerb): Builder = apply {
            this.verb = verb
        }

        fun build(): EndpointCall {
            // An explicit configuration wins, then NetworkCall.defaultConfiguration, then a
            // freshly made NetworkConfiguration.
            val configuration: NetworkConfiguration = this.configuration
                ?: NetworkCall.defaultConfiguration ?: NetworkConfiguration()
            return EndpointCall(
                url,
                jsonBody,
                formPost,
                key,
                headers,
                verb,
                useGuest,
                useCache,
                ttlSeconds,
                resultsBuilder,
                configuration)
        }

    }

}
