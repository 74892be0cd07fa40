/*
 * Base activity that registers each new activity with the app's in-app update controller and
 * reports foreground and background transitions to the Adobe and comScore analytics libraries.
 */
package com.cytetec.application.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.comscore.Analytics;
import com.cytetec.application.di.AppComponent;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hand the application context to the Adobe Mobile SDK
        com.adobe.mobile.Config.setContext(getApplicationContext());
        // Passes this activity to the shared in-app update controller obtained from the
        // AppComponent singleton.
        AppComponent.Companion.getInstance().getInAppUpdateController().updateActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume mirror each other, so lifecycle collection and foreground state follow
        // the activity's visibility.
        com.adobe.mobile.Config.pauseCollectingLifecycleData();
        Analytics.notifyExitForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.adobe.mobile.Config.collectLifecycleData(this);
        Analytics.notifyEnterForeground();
    }
}
