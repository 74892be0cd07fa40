package com.cytetec.application.ui.dialog;

import android.view.View;

/**
 * The dialog's restart button: passes RESTART to the dialog's listener and closes the dialog.
 */
class RestartClickListener implements View.OnClickListener {
    private final ResumeRestartDialogFragment dialog;

    RestartClickListener(ResumeRestartDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.onChoice(ResumeRestartDialogFragment.Choice.RESTART);
        dialog.dismiss();
    }
}
