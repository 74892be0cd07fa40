package com.brabelio.networking.core.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces one status code with another; any other code passes through untouched.
 */
class ErrorCodeRewriter(private val origCode: Int, private val newCode: Int) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        if (response.code() == origCode) {
            // newBuilder keeps the body and headers, so only the status code differs.
            response = response.newBuilder().code(newCode).build()
        }
        return response
    }
}
