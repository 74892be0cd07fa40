/*
 * Mutable record of one host's pinning outcome; reset restores the constructor defaults so one
 * instance can be reused.
 */
package com.brabelio.networking.core.logging

data class CertPinningReportingData(
    var host: String = "",
    var hostSucess: Boolean = true,
    var pinHeadSuccess: Boolean = true,
    var pinHeadErrorCode: Int = 0
) {

    fun reset() {
        this.host = ""
        this.hostSucess = true
        this.pinHeadSuccess = true
        this.pinHeadErrorCode = 0
    }
}
