package com.cytetec.application.ui.interfaces;

import androidx.fragment.app.DialogFragment;

/**
 * Told when a dialog fragment is dismissed.
 */
public interface IDismissListener {
    void onDismiss(DialogFragment fragment);
}
