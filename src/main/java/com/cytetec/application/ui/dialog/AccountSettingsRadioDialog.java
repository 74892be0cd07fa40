/*
 * Shows a single-choice list dialog built from fragment arguments: an array of choices, the
 * current value and a title. onCreate reads the arguments and finds the index of the current value
 * by case-insensitive match. onCreateDialog then builds an AlertDialog with that item checked.
 * Each tap on an item passes the chosen string to the listener set through
 * setOnValueSelectedListener, and the OK button just closes the dialog.
 */
package com.cytetec.application.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cytetec.application.R;

public class AccountSettingsRadioDialog extends DialogFragment {

    public static final String AVAILABLE_CHOICES = "AVAILABLE_CHOICEs";
    public static final String SELECTED_CHOICE = "SELECTED_CHOICE";
    public static final String TITLE = "TITLE";

    /**
     * Defaults to 0, so when SELECTED_CHOICE is absent or matches nothing, the first choice is
     * shown checked.
     */
    private int           mCurrentSelectionIndex;
    private String[]      mValues;
    private String        mTitle;
    private String        mCurrentValue;

    private IOnValueSelectedListener selectedListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            if(args.getStringArray(AccountSettingsRadioDialog.AVAILABLE_CHOICES) != null) {
                mValues = args.getStringArray(AccountSettingsRadioDialog.AVAILABLE_CHOICES);
            }
            mCurrentValue = args.getString(AccountSettingsRadioDialog.SELECTED_CHOICE);
            mTitle = args.getString(AccountSettingsRadioDialog.TITLE);
        }

        // The loop does not stop at the first match, so with duplicates the last one wins; e.g.
        // values {"HD", "hd"} with current "Hd" give index 1.
        for (int i = 0; i < mValues.length; ++i) {
            if(mCurrentValue != null && mCurrentValue.equalsIgnoreCase(mValues[i])) {
                mCurrentSelectionIndex = i;
            }
        }
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        if(getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Set dialog properties
            builder.setTitle(mTitle).setSingleChoiceItems(mValues, mCurrentSelectionIndex,
                    (dialogInterface, index) -> {
                        if (selectedListener != null) {
                            // The index is the tapped position in mValues. The listener fires on
                            // every tap, including a re-tap of the checked item, and the dialog
                            // stays open until OK.
                            selectedListener.onValueSelected(mValues[index]);
                        }
                    }).setPositiveButton(R.string.ok, (buttonDialog, id) -> {
            });

            dialog = builder.create();
        }

        return dialog;
    }

    public interface IOnValueSelectedListener {
        void onValueSelected(String newValue);
    }

    /**
     * The listener lives only in this field, not in the arguments, so it has to be set on each new
     * instance.
     */
    public void setOnValueSelectedListener(IOnValueSelectedListener onValueSelectedListener) {
        this.selectedListener = onValueSelectedListener;
    }
}
