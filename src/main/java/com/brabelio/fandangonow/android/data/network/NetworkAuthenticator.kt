/*
 * Gives the networking layer bearer tokens and, when a response demands authentication, refreshes
 * the token and rebuilds the request with it. Each refresh blocks the calling thread until the
 * account service's receiver fires, then reads the stored token.
 */
package com.brabelio.fandangonow.android.data.network

import com.brabelio.fandangonow.android.utils.UserUtils
import com.brabelio.networking.core.authenticators.BaseAuthenticator
import kotlinx.coroutines.runBlocking
import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.network.service.AccountService
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NetworkAuthenticator : BaseAuthenticator() {

    override fun getAccessToken(): String? = UserUtils.getAccessToken()

    override fun authenticate(route: Route?, response: Response): Request? {
        // The prefix is stripped so the sent token can be compared with the raw stored token
        // returned by refreshToken.
        var token = response.request.header("Authorization")
        if (token?.contains("Bearer ") == true) {
            token = token.removePrefix("Bearer ")
        }

        val responseNowAccessToken =
            if (token == null) {
                null
            } else {
                val newToken = refreshToken()
                // Refreshing yielded the token the server just rejected, so returning null tells
                // OkHttp to stop retrying rather than loop.
                if (token == newToken) {
                    return null
                } else {
                    newToken
                }
            }
        return if ((responseNowAccessToken ?: refreshToken()) != null) {
            response.request
                .newBuilder().apply {
                    // This calls refreshToken again, so the header carries the token read after
                    // that latest refresh; a null token becomes an empty bearer value.
                    header("Authorization", "Bearer ${refreshToken() ?: ""}")
                }.build()
        } else {
            null
        }
    }

    override fun refreshToken(): String? {
        // suspendCoroutine parks this thread until onReceiveResult resumes it; if the receiver
        // never fires, this call never returns.
        runBlocking {
            suspendCoroutine<Unit> { continuation ->
                AccountService().refreshToken(object: ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                        super.onReceiveResult(resultCode, resultData)
                        continuation.resume(Unit)
                    }
                }, true)
            }
        }
        return UserUtils.getAccessToken()
    }

    override fun getGuestToken(): String? {
        return "guest"
    }

}
