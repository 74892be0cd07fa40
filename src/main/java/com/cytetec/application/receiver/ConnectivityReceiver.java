package com.cytetec.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabelio.fandangonow.android.utils.IntentUtil;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;

/**
 * For API 24 and lower, where NetworkConnectedUtils.listenForNetworkChanges sends nothing: each
 * connectivity change is passed on as the same local broadcast, connected or network error.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = NetworkConnectedUtils.isNetworkConnected()
                ? IntentUtil.SHOW_NETWORK_CONNECTED_INTENT : IntentUtil.SHOW_NETWORK_ERROR_INTENT;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
