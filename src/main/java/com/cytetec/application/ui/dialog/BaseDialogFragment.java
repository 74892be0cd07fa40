/*
 * Calls an optional listener after each dismissal, passing the dialog itself.
 */
package com.cytetec.application.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cytetec.application.ui.interfaces.IDismissListener;

/**
 * Base of the app's dialogs: tells an optional listener when the dialog is dismissed.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Null means no one is told; setting a new listener replaces the old one.
     */
    @Nullable
    private IDismissListener dismissListener;

    public void setDismissListener(@Nullable IDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The framework's own dismissal work runs first, so the listener hears about a dialog that
        // is already closing.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
