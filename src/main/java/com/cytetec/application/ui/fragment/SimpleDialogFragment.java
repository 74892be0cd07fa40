package com.cytetec.application.ui.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * Base of dialogs that lay out their own views and need nothing beyond a plain dialog fragment.
 */
public class SimpleDialogFragment extends DialogFragment {
}
