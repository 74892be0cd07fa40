package com.cytetec.application.ui.dialog;

/**
 * The two options, matching the dialog's resume and restart buttons.
 */
public enum ResumeRestartDialogFragment$Choice {
    RESUME,
    RESTART
}
