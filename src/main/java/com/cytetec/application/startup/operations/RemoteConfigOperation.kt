/*
 * Requests the remote config and finishes once the service answers, ignoring the result code and
 * data. mStatus is never assigned in this operation.
 */
package com.cytetec.application.startup.operations

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.utils.Operation
import com.cytetec.application.di.AppComponent

class RemoteConfigOperation : Operation() {
    override fun start() {
        AppComponent.getInstance().remoteConfigService.getRemoteConfig(object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // We don't need to do anything here.
                finish()
            }
        })
    }
}
