/*
 * Runs the geo service's check and turns the numeric status in the result bundle into the
 * operation's outcome. Status 1 succeeds, and any other value fails with an error-message key.
 * finish() follows in both cases.
 */
package com.cytetec.application.startup.operations

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.brabelio.fandangonow.android.utils.Operation
import com.brabelio.fandangonow.android.utils.OperationStatus
import com.cytetec.application.di.AppComponent

/**
 * Checks if device geolocation is allowed
 */
class GeoLocationOperation : Operation() {
    override fun start() {
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                if (resultData.getLong("com.cytetec.application.service.configService.resultConfigStatus") == 1L) {
                    mStatus = OperationStatus.COMPLETED_SUCCESS
                } else {
                    // Order matters here. A metered connection wins over the status, so status 10
                    // on a metered network gives ERROR_INITIALIZING_SERVICES. On an unmetered
                    // network, status 10 gives ERROR_CERT_PIN_FAILURE and any other value, such as
                    // 0, gives ERROR_GEO_CHECK.
                    mErrorMessage = if (NetworkConnectedUtils.isMeteredConnection()) {
                        "ERROR_INITIALIZING_SERVICES"
                    } else if (resultData.getLong("com.cytetec.application.service.configService.resultConfigStatus") == 10L) {
                        "ERROR_CERT_PIN_FAILURE"
                    } else {
                        "ERROR_GEO_CHECK"
                    }
                    mStatus = OperationStatus.COMPLETED_FAILURE
                }
                finish()
            }
        }

        AppComponent.getInstance().geoService.geoCheck(receiver)
    }
}
