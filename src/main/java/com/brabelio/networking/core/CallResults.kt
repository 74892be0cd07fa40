/*
 * Wraps an untyped call result with typed cast accessors.
 */
package com.brabelio.networking.core

import okhttp3.Response

data class CallResults(
    val results: Any? = null
) {
    val response: Response? = results as? Response

    inline fun <reified T> get(): T? {
        return results as? T
    }
}
