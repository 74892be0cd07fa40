/*
 * Passes on the configuration result to the owning initialization process. A status of 1 starts
 * the geo check with the owner's geoCheckReceiver. Any other status reports a configuration error
 * to the owner.
 */
package com.cytetec.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.service.ConfigServiceManager;

class ApplicationInitializationProcess$1 extends ResultReceiver {
    final ApplicationInitializationProcess owner;

    ApplicationInitializationProcess$1(ApplicationInitializationProcess owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle data) {
        // The status comes from the bundle, not from resultCode. A missing key reads as 0, so it
        // counts as failure.
        if (data.getLong("com.cytetec.application.service.configService.resultConfigStatus") == 1) {
            ConfigServiceManager.getInstance().startGeoCheck(this.owner.geoCheckReceiver);
        } else {
            this.owner.onInitializationError("errorConfiguration");
        }
    }
}
