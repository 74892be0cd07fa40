package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.R;

/**
 * Delivers the result of a closed-captions change to the cast player fragment. enabled is the
 * state that was requested, fixed when the receiver is created.
 */
class ClosedCaptionsResultReceiver extends ResultReceiver {

    final CastPlayerFragment fragment;
    final boolean enabled;

    ClosedCaptionsResultReceiver(CastPlayerFragment castPlayerFragment, Handler handler, boolean enabled) {
        super(handler);
        fragment = castPlayerFragment;
        this.enabled = enabled;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // If result is ok, show a message and update the button.
        if (resultCode == 0) {
            // The message and icon follow the requested state in enabled; resultData is not read.
            if (enabled) {
                fragment.showMessage(fragment.getResources().getString(R.string.settings_update_closed_captions_successful) + " on");
                fragment.closedCaptionsButton.setImageDrawable(fragment.onDrawable);
            } else {
                fragment.showMessage(fragment.getResources().getString(R.string.settings_update_closed_captions_successful) + " off");
                fragment.closedCaptionsButton.setImageDrawable(fragment.offDrawable);
            }
        } else { // If result is some other number, something went wrong. Show a message describing as much.
            fragment.showMessage(fragment.getResources().getString(R.string.settings_update_closed_captions_failed));
        }
    }
}
