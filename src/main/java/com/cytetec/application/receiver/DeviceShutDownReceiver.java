/*
 * Reacts to each received broadcast by calling stopAndCancelDownloads, ignoring the context and
 * intent it is given.
 */
package com.cytetec.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceShutDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        stopAndCancelDownloads();
    }

    private void stopAndCancelDownloads() {
    }

}
