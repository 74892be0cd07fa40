package com.cytetec.application.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * The done button of the error screen: closes the screen.
 */
class DoneButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    DoneButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
