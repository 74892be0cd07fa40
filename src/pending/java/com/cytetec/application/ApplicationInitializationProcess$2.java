/*
 * Handles the geo check result during initialization. If the check succeeds and there is a
 * logged-in session with a refresh token, it refreshes the login through the owner's
 * loginReceiver. With no usable session it logs out and finishes. If the check fails, it reports
 * an error chosen by whether Wi‑Fi (network type 1, ConnectivityManager.TYPE_WIFI) is connected.
 */
package com.cytetec.application;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.util.StringUtils;
import com.cytetec.mgodataaccess.preferences.AppPreferences;
import com.cytetec.mgodataaccess.network.service.AuthService;

class ApplicationInitializationProcess$2 extends ResultReceiver {
    final ApplicationInitializationProcess owner;

    ApplicationInitializationProcess$2(ApplicationInitializationProcess owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle data) {
        if (data.getLong("com.cytetec.application.service.configService.resultConfigStatus") == 1) {
            // A session is usable only when the user is logged in and a refresh token exists.
            // Otherwise logout clears the state before initialization ends.
            if (!AppPreferences.isLoggedIn() || StringUtils.isNullOrEmpty(AppPreferences.getRefreshToken())) {
                AuthService.getInstance(this.owner.context).logout();
                this.owner.finishInitialization();
            } else {
                AuthService.getInstance(this.owner.context).refreshLogin(this.owner.loginReceiver, true);
            }
        } else if (((ConnectivityManager) this.owner.context.getSystemService("connectivity")).getNetworkInfo(1).isConnected()) {
            this.owner.onInitializationError("errorGeoCheck");
        } else {
            this.owner.onInitializationError("errorInitializingServices");
        }
    }
}
