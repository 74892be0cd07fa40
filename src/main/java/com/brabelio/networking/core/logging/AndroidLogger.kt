/*
 * Sends only error messages to the Android log, tagged with the area name and carrying the
 * exception; host, level and call are not forwarded.
 */
package com.brabelio.networking.core.logging

import android.util.Log
import com.brabelio.networking.core.NetworkCall

class AndroidLogger : Logger {
    override fun v(message: String, area: LogArea) {
        area.name
    }
    override fun d(message: String, area: LogArea) {
        area.name
    }
    override fun e(message: String, host: String, area: LogArea, level: Int, e: Exception?, call: NetworkCall?) {
        Log.e(area.name, message, e)
    }
}
