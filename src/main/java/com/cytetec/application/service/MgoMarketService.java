package com.cytetec.application.service;

import android.app.Activity;

import com.cytetec.application.di.AppComponent;
import com.cytetec.application.startup.InAppUpdateController;

/**
 * Asks the store, through the in-app update controller, whether a newer version of the app is
 * available, and offers it to the user on the given activity.
 */
public class MgoMarketService {

    private final Activity mActivity;

    public MgoMarketService(Activity activity) {
        mActivity = activity;
    }

    public void checkVersion() {
        InAppUpdateController controller = AppComponent.Companion.getInstance().getInAppUpdateController();
        controller.updateActivity(mActivity);
        controller.startFlexible();
    }
}
