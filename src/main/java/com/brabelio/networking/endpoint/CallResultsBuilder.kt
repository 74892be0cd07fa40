package com.brabelio.networking.endpoint

import com.brabelio.networking.core.CallResults
import okhttp3.Response

/**
 * Reshapes a raw response into the results an EndpointCall hands to its callbacks.
 */
interface CallResultsBuilder {
    fun build(response: Response?): CallResults?
}
