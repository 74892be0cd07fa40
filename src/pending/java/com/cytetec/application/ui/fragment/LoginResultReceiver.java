/*
 * Handles the outcome of a login request, delivered in a result bundle under RESULT. On SUCCESS it
 * tells the user, refreshes the menu, records analytics and marks the fragment logged in. It then
 * starts a sync, starts the data migration service if migration is not yet done, updates the login
 * views and calls onLoginSuccess. Any other code maps to an error message, is tracked as a failure
 * and marks the fragment logged out.
 */
package com.cytetec.application.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.R;
import com.cytetec.application.analytics.trackers.login.LoginFailedTracker;
import com.cytetec.application.analytics.trackers.login.LoginSuccessTracker;
import com.cytetec.application.service.DataMigrationService;
import com.cytetec.mgodataaccess.prefs.AppPreferences;
import com.cytetec.mgodataaccess.model.enums.LoginResultCode;
import com.cytetec.mgodataaccess.network.service.SyncService;

class LoginResultReceiver extends ResultReceiver {

    final LoginFragment fragment;

    LoginResultReceiver(LoginFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code argument is ignored; the outcome comes only from the serialized
        // LoginResultCode.
        LoginResultCode result = (LoginResultCode) resultData.getSerializable("RESULT");
        String message;
        if (result == LoginResultCode.SUCCESS) {
            // If the fragment is detached, a successful login is dropped entirely: loggedIn keeps
            // its old value and nothing is shown.
            if (fragment.getActivity() != null) {
                message = fragment.resources.getString(R.string.login_successful);
                fragment.showMessage(message);
                fragment.getActivity().invalidateOptionsMenu();
                new LoginSuccessTracker().track();
                fragment.loggedIn = true;
                SyncService.getInstance(fragment.getActivity()).sync();

                // Launch data migration service
                if (!AppPreferences.isDataMigrated()) {
                    Intent dataMigrationService = new Intent(fragment.context, DataMigrationService.class);
                    fragment.context.startService(dataMigrationService);
                }

                fragment.updateLoginViews();
                fragment.onLoginSuccess();
            }
        } else {
            // ACCOUNT_LOCKED, INCORRECT_PASSWORD and CREDENTIALS_NOT_FOUND each get their own
            // message; any other failure code falls back to the unknown-error text.
            switch(result) {
                case ACCOUNT_LOCKED:
                    message = fragment.resources.getString(R.string.login_error_account_locked);
                    break;
                case INCORRECT_PASSWORD:
                    message = fragment.resources.getString(R.string.login_error_password_mismatch);
                    break;
                case CREDENTIALS_NOT_FOUND:
                    message = fragment.resources.getString(R.string.login_error_credentials_not_found);
                    break;
                default:
                    message = fragment.resources.getString(R.string.login_error_unknown);
                    break;
            }
            // The failure tracker receives the same message text the user is shown.
            new LoginFailedTracker(message).track();
            fragment.loggedIn = false;
            fragment.showMessage(message);
            fragment.updateLoginViews();
        }
    }
}
