package com.cytetec.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.mobile.Analytics;
import com.brabelio.fandangonow.android.utils.GooglePlayInstallReferrerUtil;

public class GPBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is set only after processReferrer returns. If that call throws, a later broadcast tries
        // again; once the flag is set, later broadcasts are ignored.
        if (context != null &&
                !GooglePlayInstallReferrerUtil.Companion.referrerReported(context)) {
            Analytics.processReferrer(context, intent);
            GooglePlayInstallReferrerUtil.Companion.setReferrerReported(context);
        }
    }
}
