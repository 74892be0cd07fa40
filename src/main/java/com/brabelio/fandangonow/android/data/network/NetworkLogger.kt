/*
 * Forwards the networking library's debug, verbose and error log calls to Logout, using the log
 * area name as the tag. Error calls are then handled by errorType: type 2 records a failed
 * certificate-pinning check, with the call's cert service outcome, only when a call is supplied.
 * Type 3 sends the exception to Crashlytics, and any other type is only logged.
 */
package com.brabelio.fandangonow.android.data.network

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.network.NetworkLoggerKt.trackCertPinning
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.networking.core.NetworkCall
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.networking.core.logging.Logger

class NetworkLogger: Logger {
    override fun d(message: String, area: LogArea) {
        Logout.d(area.name, message)
    }

    override fun e(message: String, host: String, area: LogArea, errorType: Int, exception: Exception?, call: NetworkCall?) {
        Logout.e(area.name, message, exception)
        when (errorType){
            // certificate pinning failure
            2 -> {
                call?.let {
                    // The false argument marks the pinning attempt as failed; certServiceSuccess
                    // and certServiceErrorCode come from the call itself.
                    trackCertPinning(host, false, it.certServiceSuccess, it.certServiceErrorCode)
                }
            }
            // call failure
            3 -> {
                Crashlytics.log("Call failure")
                Crashlytics.logException(exception)
            }
        }
    }

    override fun v(message: String, area: LogArea) {
        Logout.v(area.name, message)
    }
}
