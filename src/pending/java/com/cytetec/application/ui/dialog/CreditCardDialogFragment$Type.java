package com.cytetec.application.ui.dialog;

/**
 * ADD relabels the dialog and tracks the view; UPDATE is the default.
 */
public enum CreditCardDialogFragment$Type {
    ADD,
    UPDATE
}
