/*
 * Retries a request that drew an auth challenge once, putting a refreshed token in the
 * Authorization header. Subclasses supply the three token methods, and only refreshToken is called
 * here.
 */
package com.brabelio.networking.core.authenticators

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Class which conforms to base authenticator interface from OkHttp.
 */

abstract class BaseAuthenticator : Authenticator {

    abstract fun getGuestToken(): String?
    abstract fun getAccessToken(): String?
    abstract fun refreshToken(): String?

    override fun authenticate(route: Route?, response: Response): Request? {
        // Returning null tells OkHttp to stop retrying. Every retry built below carries this
        // header, so each request is retried at most once.
        if (response.request.header("Authorization") != null) {
            return null
        }

        val builder: Request.Builder = response.request.newBuilder()

        val updatedToken = refreshToken()
        builder.header("Authorization", updatedToken ?: "")

        return builder.build()
    }
}
