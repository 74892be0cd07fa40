package com.cytetec.application.ui.dialog;

/**
 * Told which button of the resume-or-restart dialog was pressed.
 */
public interface ResumeRestartListener {
    void onChoice(ResumeRestartDialogFragment.Choice choice);
}
