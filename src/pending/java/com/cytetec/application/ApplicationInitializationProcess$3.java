/*
 * Handles the result of the login refresh. On any outcome other than SUCCESS it logs out and
 * stores a flag asking for the bad refresh token error. In every case it then finishes
 * initialization.
 */
package com.cytetec.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.preferences.AppPreferences;
import com.cytetec.mgodataaccess.model.enums.LoginResultCode;
import com.cytetec.mgodataaccess.network.service.AuthService;

class ApplicationInitializationProcess$3 extends ResultReceiver {
    final ApplicationInitializationProcess owner;

    ApplicationInitializationProcess$3(ApplicationInitializationProcess owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle bundle) {
        if (((LoginResultCode) bundle.getSerializable("RESULT")) != LoginResultCode.SUCCESS) {
            AuthService.getInstance(this.owner.context).logout();
            AppPreferences.putInt("SHOW_BAD_REFRESH_TOKEN_ERROR", 1);
        }
        // This line runs for success and failure alike, so a failed refresh never leaves
        // initialization unfinished.
        this.owner.finishInitialization();
    }
}
