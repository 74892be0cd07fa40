/*
 * Logging contract with three levels; only errors take a host, numeric level, exception and the
 * network call.
 */
package com.brabelio.networking.core.logging

import com.brabelio.networking.core.NetworkCall

interface Logger {
    fun v(message: String, area: LogArea)
    fun d(message: String, area: LogArea)
    fun e(message: String, host: String, area: LogArea, level: Int, e: Exception? = null, call: NetworkCall?)
}
