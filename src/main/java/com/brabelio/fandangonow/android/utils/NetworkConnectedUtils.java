/*
 * Answers connectivity questions from ConnectivityManager, broadcasts app-local events when the
 * default network comes or goes, and keeps an offline-mode flag in SharedPreferences. The query
 * methods read the active network at call time through the application context from ContextUtil.
 * listenForNetworkChanges instead registers a callback that rechecks the state after a delay. It
 * then sends the SHOW_NETWORK_* actions named in IntentUtil through LocalBroadcastManager, so only
 * receivers registered with that manager see them.
 */
package com.brabelio.fandangonow.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkConnectedUtils {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getNetworkInfo();
        // No active network, or a null ConnectivityManager, gives false here and in the two type
        // checks below.
        return (info != null && info.isConnected());
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getNetworkInfo();
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileDataConnected() {
        NetworkInfo info = getNetworkInfo();
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager)
                ContextUtil.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Does nothing below API 24. Each call registers another callback, so calling it twice doubles
     * the broadcasts. The no-argument Handler binds to the calling thread's Looper and throws if
     * that thread has none.
     */
    public static void listenForNetworkChanges() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Handler handler = new Handler();
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ContextUtil.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Waiting 3000 ms and then reading the active network again means a
                        // network that drops within that time sends no connected broadcast.
                        handler.postDelayed(() -> {
                            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                Intent intent = new Intent(IntentUtil.SHOW_NETWORK_CONNECTED_INTENT);
                                LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
                            }
                        }, 3000);
                    }

                    @Override
                    public void onLost(Network network) {
                        // Likewise, a loss followed by reconnection within 3000 ms, or a switch to
                        // another network, sends no error broadcast.
                        handler.postDelayed(() -> {
                            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                            if (activeNetwork == null || !activeNetwork.isConnected()) {
                                Intent intent = new Intent(IntentUtil.SHOW_NETWORK_ERROR_INTENT);
                                LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
                            }
                        }, 3000);
                    }
                });
            }
        }
    }

    private static NetworkCapabilities getActiveNetworkCapabilities(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager)
                    ContextUtil.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getNetworkCapabilities(cm.getActiveNetwork());
        }
        return null;
    }

    public static boolean isMeteredConnection(){

        // Before API 23 any connected network other than Wi-Fi counts as metered, and having no
        // connection counts as not metered, the reverse of the newer path's null case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            NetworkInfo info = getNetworkInfo();
            if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
                return true; // Metered connection
            }
            return false;
        }

        // Assume a metered connection if there is no active network
        NetworkCapabilities nc = getActiveNetworkCapabilities();
        if (nc == null) {
            return true;
        }
        // Only cellular transport can count as metered here, so a Wi-Fi network that the system
        // marks metered still returns false.
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            if (!nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                return true;    // Metered connection
            }
        }
        return false;   // Not a metered connection
    }

    // Booleans are stored in the app's private preferences file named after the package
    private static final String IS_OFFLINE_MODE = "IS_OFFLINE_MODE";

    /**
     * set uses apply, so a following get sees the new value at once while the disk write finishes
     * in the background.
     */
    private static boolean get(String key, boolean defaultValue) {
        SharedPreferences prefs = ContextUtil.getApplicationContext()
                .getSharedPreferences(ContextUtil.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    private static void set(String key, boolean value) {
        SharedPreferences.Editor editor = ContextUtil.getApplicationContext()
                .getSharedPreferences(ContextUtil.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Synchronized on the class, so these two accessors do not interleave with each other; the
     * flag reads false until it is first set.
     */
    public static synchronized boolean getIsOfflineMode()                 { return get(IS_OFFLINE_MODE, false); }
    public static synchronized void setIsOfflineMode(boolean newValue)    { set(IS_OFFLINE_MODE, newValue); }
}
