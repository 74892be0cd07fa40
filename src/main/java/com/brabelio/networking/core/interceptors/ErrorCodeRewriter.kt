package com.brabelio.networking.core.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A refreshTokenError status that is still there after the authenticator had its go (the token
 * could not be refreshed) becomes forceLogout; a forceLogout status runs onForceLogout. Any other
 * code passes through untouched.
 */
class ErrorCodeRewriter(
    private val forceLogout: Int,
    private val refreshTokenError: Int,
    private val onForceLogout: (() -> Unit)? = null
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        if (response.code == refreshTokenError) {
            // newBuilder keeps the body and headers, so only the status code differs.
            response = response.newBuilder().code(forceLogout).build()
        }
        if (response.code == forceLogout) {
            onForceLogout?.invoke()
        }
        return response
    }
}
