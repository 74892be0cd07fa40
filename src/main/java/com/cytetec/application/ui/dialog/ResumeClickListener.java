package com.cytetec.application.ui.dialog;

import android.view.View;

/**
 * The dialog's resume button: passes RESUME to the dialog's listener and closes the dialog.
 */
class ResumeClickListener implements View.OnClickListener {
    private final ResumeRestartDialogFragment dialog;

    ResumeClickListener(ResumeRestartDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.onChoice(ResumeRestartDialogFragment.Choice.RESUME);
        dialog.dismiss();
    }
}
