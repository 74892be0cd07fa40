/*
 * Holds the default body of the listener's raw String callback, which does nothing with the
 * result.
 */
package com.brabelio.fandangonow.android.data.network.listeners;

public final class NetworkResponseListenerDefaults {
    public static void onNetworkResultResponse(NetworkResponseListener<?> thiz, String result) {}
}
