/*
 * Logger that prints to standard output, prefixing each message with its level and appending the
 * area; error host, exception and call are not printed.
 */
package com.brabelio.networking.core.logging

import com.brabelio.networking.core.NetworkCall

class SystemLogger : Logger {
    override fun v(message: String, area: LogArea) {
        println("VERBOSE: $message $area")
    }
    override fun d(message: String, area: LogArea) {
        println("DEBUG: $message $area")
    }
    override fun e(message: String, host: String, area: LogArea, level: Int, e: Exception?, call: NetworkCall?) {
        println("ERROR: $message $area")
    }
}
