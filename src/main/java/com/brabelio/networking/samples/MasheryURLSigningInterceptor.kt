package com.brabelio.networking.samples

import android.util.Log
import java.math.BigInteger
import java.security.MessageDigest
import okhttp3.Interceptor
import okhttp3.Response

// Shows how a service can adopt an interceptor to modify the outgoing endpoint
// Here the passed in key/value and a signature built with the api secret are added to the request query params
class MasheryURLSigningInterceptor(private var key: String?,
    private var keyValue: String?,
    private var apiSecret: String?) : Interceptor {

    private fun getSha256Encode(target: String?): String? {
        return if (target.isNullOrEmpty()) {
            null
        } else {
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                digest.reset()
                // toByteArray() with no charset uses UTF-8.
                val byteData: ByteArray = digest.digest(target.toByteArray())
                // Width is twice the byte count (64 for SHA-256), so leading zeros are kept; hex
                // digits are upper case.
                String.format("%0" + byteData.size * 2 + "X", BigInteger(1, byteData))
            } catch (e: Exception) {
                Log.e("FCNNetwork", e.message ?: "")
                null
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Signing needs all three values; otherwise the request goes out unchanged.
        return if (!key.isNullOrEmpty() && !keyValue.isNullOrEmpty() && !apiSecret.isNullOrEmpty()) {
            val originalUrl = originalRequest.url
            // A request already carrying "sig" is passed through, so it is never signed twice.
            if (!originalUrl.queryParameterNames.contains("sig")) {
                // Whole seconds as a Long, so the text hashed is the plain decimal
                // whole-second count.
                val time = System.currentTimeMillis() / 1000L
                val toSign = keyValue + apiSecret + time
                // The signature is the SHA-256 of key value, api secret and timestamp
                val sig = getSha256Encode(toSign)
                val url = originalUrl.newBuilder()
                url.addQueryParameter(key ?: "", keyValue ?: "")
                url.addQueryParameter("sig", sig)
                val newUrl = url.build()
                val requestBuilder = originalRequest.newBuilder()
                requestBuilder.url(newUrl)
                val newRequest = requestBuilder.build()
                return chain.proceed(newRequest)
            }
            return chain.proceed(originalRequest)
        } else {
            chain.proceed(originalRequest)
        }
    }
}
