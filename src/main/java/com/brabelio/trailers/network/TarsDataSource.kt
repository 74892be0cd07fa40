/*
 * Fetches the trailers tab from a fixed URL and turns the network layer's callback into a
 * suspending result. One network configuration is built per instance, carrying URL signing, an
 * in-memory cache, logging and call coalescing. Each retrieveTrailers call builds a fresh
 * EndpointCall on that shared configuration and resumes the coroutine from whichever callback
 * fires. Failures resume with an empty model rather than throwing.
 */
package com.brabelio.trailers.network

import com.brabelio.networking.core.CallResults
import com.brabelio.networking.core.NetworkCallback
import com.brabelio.networking.core.NetworkConfiguration
import com.brabelio.networking.core.logging.AndroidLogger
import com.brabelio.networking.endpoint.CallCoalescer
import com.brabelio.networking.endpoint.EndpointCall
import com.brabelio.networking.endpoint.InMemoryCache
import com.brabelio.networking.samples.MasheryURLSigningInterceptor
import com.brabelio.trailers.model.TrailersTabModel
import com.brabelio.trailers.model.TrailersTabResults
import okhttp3.Call
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class TarsDataSource(
    private var retrieveTrailersUrl: String,
    apiKey: String,
    apiSecret: String
) : TrailersTabDataSource {
    /**
     * Created once per data source, so the cache and coalescer are shared by every
     * retrieveTrailers call on this instance; the key and secret are kept only inside the signing
     * interceptor.
     */
    private val configMashery =
        NetworkConfiguration(
            interceptor = MasheryURLSigningInterceptor(
                "api_key",
                apiKey,
                apiSecret
            ),
            cache = InMemoryCache(),
            logger = AndroidLogger(),
            coalescer = CallCoalescer()
        )

    override suspend fun retrieveTrailers(): TrailersTabResults {
        val call = EndpointCall.Builder(retrieveTrailersUrl)
            .configuration(configMashery)
            .resultsBuilder(TrailersTabResultsBuilder())
            .build()
        // The coroutine stays suspended until one of the two callbacks resumes it, so each path
        // below must resume exactly once.
        return suspendCoroutine { continuation ->
            call.enqueue(object : NetworkCallback {
                override fun onFailure(call: Call?, exception: IOException) {
                    continuation.resume(TrailersTabResults(TrailersTabModel()))
                }

                override fun onResponse(call: Call?, results: CallResults?) {
                    // A null result, or one of another type, falls back to the same empty model
                    // used on failure, so callers cannot tell an empty response from an error.
                    continuation.resume(results?.results as? TrailersTabResults
                        ?: TrailersTabResults(TrailersTabModel()))
                }
            })
        }
    }
}
