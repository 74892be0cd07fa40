/*
 * Logs the user out through the account service when they are not logged in or have no refresh
 * token, then reports success in every case, so this step never fails startup.
 */
package com.cytetec.application.startup.operations;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationStatus;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.di.AppComponent;

public final class CheckTokensOperation extends Operation {

    @Override
    public void start() {
        if (!UserUtils.isUserLoggedIn() || TextUtils.isEmpty(UserUtils.getRefreshToken())) {
            AppComponent
                    .Companion
                    .getInstance()
                    .getAccountService()
                    .logout();
        }
        mStatus = OperationStatus.COMPLETED_SUCCESS;
        finish();
    }

}
