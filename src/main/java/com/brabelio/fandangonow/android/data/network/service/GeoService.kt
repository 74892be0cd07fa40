/*
 * Reports whether the device passes a location check as a Long status under
 * RESULT_GEO_CHECK_STATUS. The result code is RESULT_SUCCESS in every case. If
 * BUILD_CONFIG_GEO_CHECK is true, it queries the configured location endpoint. A successful reply
 * gives GEO_CHECK_VALID, and an error gives GEO_CHECK_INVALID, or GEO_CHECK_CERT_PIN_FAILURE if
 * the message mentions certificate pinning. If the property is not true, it reports valid without
 * making a request. Callers must read the status value, because the result code never changes.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.GeoCheck
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.BuildConfigUtils

class GeoService {

    fun geoCheck(resultReceiver: ResultReceiver) {

        // Only the text "true", in any letter case, enables the network check. Any other value
        // skips it.
        if (BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_GEO_CHECK").toBoolean()) {

            val listener = object : NetworkResponseListener<GeoCheck> {

                override fun onNetworkErrorResponse(e: Error?) {

                    val bundle = Bundle()

                    var geoCheckResult = GEO_CHECK_INVALID

                    // A null error or an empty message leaves the status at GEO_CHECK_INVALID (0).
                    if (e != null && !TextUtils.isEmpty(e.errorMessage)) {
                        val error = e.errorMessage.toString()

                        // This is a substring match. A message such as "Certificate pinning
                        // failure: ..." yields status 10.
                        if (error.contains("Certificate pinning failure")) {
                            geoCheckResult = GEO_CHECK_CERT_PIN_FAILURE
                        }
                    }

                    bundle.putLong(RESULT_GEO_CHECK_STATUS, geoCheckResult)
                    // An error is still sent with RESULT_SUCCESS, and only the bundled status
                    // tells the outcomes apart.
                    resultReceiver.send(RESULT_SUCCESS, bundle)
                }

                override fun onNetworkResultResponse(response: GeoCheck?) {
                    val bundle = Bundle()
                    // The reply body is not checked, so any successful response counts as valid
                    // (1).
                    bundle.putLong(RESULT_GEO_CHECK_STATUS, GEO_CHECK_VALID)
                    resultReceiver.send(RESULT_SUCCESS, bundle)
                }

            }

            NetworkLayer().enqueue(ConfigurationProperties.getLocation(), GeoCheck::class.java, listener)

        } else {
            // The check is disabled in this build, so it reports valid straight away.
            val bundle = Bundle()
            bundle.putLong(RESULT_GEO_CHECK_STATUS, GEO_CHECK_VALID)
            resultReceiver.send(RESULT_SUCCESS, bundle)
        }
    }

    companion object {

        private var instance: GeoService? = null

        fun getInstance(): GeoService? {
            if (instance == null) {
                instance = GeoService()
            }

            return instance
        }

        private fun setInstance(geoService: GeoService) {
            instance = geoService
        }

        const val RESULT_GEO_CHECK_STATUS = "com.cytetec.application.service.configService.resultConfigStatus"
        const val RESULT_SUCCESS = 1

        const val GEO_CHECK_INVALID: Long = 0
        const val GEO_CHECK_VALID: Long = 1
        const val GEO_CHECK_CERT_PIN_FAILURE: Long = 10
    }
}
