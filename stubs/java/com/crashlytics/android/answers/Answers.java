// Stand-in for the Answers analytics kit of Crashlytics (not served): logs that it started.
package com.crashlytics.android.answers;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    @Override
    protected void onStart(Context context) {
        Log.i("Answers", "started for " + context.getPackageName());
    }
}
