/*
 * Forwards only the result code from the save request to the dialog held by its
 * ProfileSaveListener; the result bundle is ignored.
 */
package com.cytetec.application.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class ProfileDialogFragment$1$1 extends ResultReceiver {
    final ProfileSaveListener owner;

    ProfileDialogFragment$1$1(ProfileSaveListener listener, Handler handler) {
        super(handler);
        this.owner = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        this.owner.dialog.onResult(resultCode);
    }
}
