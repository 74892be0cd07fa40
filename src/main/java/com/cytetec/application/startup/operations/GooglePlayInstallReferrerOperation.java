/*
 * Reports the Play install referrer with the application context when one exists, and logs any
 * runtime exception to Crashlytics; success is reported in every case, so a referrer problem never
 * stops startup.
 */
package com.cytetec.application.startup.operations;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.GooglePlayInstallReferrerUtil;
import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationStatus;

public final class GooglePlayInstallReferrerOperation extends Operation {

    @Override
    public void start() {
        try {
            if (ContextUtil.getApplicationContext() != null) {
                GooglePlayInstallReferrerUtil.Companion.reportInstallReferrer(ContextUtil.getApplicationContext());
            }
        } catch (RuntimeException e) {
            Crashlytics.logException(e);
        }

        mStatus = OperationStatus.COMPLETED_SUCCESS;
        finish();
    }

}
