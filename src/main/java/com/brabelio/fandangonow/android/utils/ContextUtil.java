/*
 * Holds one process-wide Context set by setApplicationContext; getApplicationContext returns null
 * until then, and BuildConfigUtils reads it to open property files.
 */
package com.brabelio.fandangonow.android.utils;

import android.content.Context;

public class ContextUtil {

    private static Context mContext;

    public static void setApplicationContext(Context context) {
        mContext = context;
    }

    public static Context getApplicationContext() {
        return mContext;
    }

}
