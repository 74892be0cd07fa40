/*
 * Asks the user to allow streaming over cellular data. Confirming stores the setting as on through
 * UserUtils, shows a short toast saying so, and cancels the dialog. Cancel only closes the dialog
 * and leaves the setting unchanged.
 */
package com.cytetec.application.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;

public class CellularStreamingDialogFragment extends BaseDialogFragment {

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
        builder.setMessage(R.string.streaming_on_cellular_display)
                .setPositiveButton(R.string.download_cellular_turn_on, (dialog, id) -> {
                    UserUtils.setCellularStreamingOnOff(true);
                    // Toast message that streaming on cellular has been turned on.
                    String str_message = getResources().getString(R.string.settings_cellular_connection_on_message);
                    Toast.makeText(getActivity(), str_message, Toast.LENGTH_SHORT).show();
                    // Cancelling rather than dismissing also runs the fragment's onCancel
                    // callback, the same as the negative button does.
                    getDialog().cancel();
                })
                .setNegativeButton(R.string.download_cellular_cancel, (dialog, id) -> getDialog().cancel());

        return builder.create();
    }


}
