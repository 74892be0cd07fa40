// Stand-in for comScore's Analytics entry point (the comScore SDK is not served): usage events go to the device log.
package com.comscore;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "comScore";
    private static final Configuration configuration = new Configuration();

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        for (PublisherConfiguration client : configuration.clients) {
            Log.i(TAG, "start " + context.getPackageName() + " publisher " + client.publisherId);
        }
    }

    public static void notifyEnterForeground() {
        Log.i(TAG, "enter foreground");
    }

    public static void notifyExitForeground() {
        Log.i(TAG, "exit foreground");
    }
}
