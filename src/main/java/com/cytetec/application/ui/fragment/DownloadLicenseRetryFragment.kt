/*
 * Shows a dialog that the user must answer when a license has expired. The positive button calls
 * renewListener, which the caller sets directly on the instance, and then dismisses. The negative
 * button dismisses the dialog and finishes the host activity.
 */
package com.cytetec.application.ui.fragment

import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cytetec.application.R

class DownloadLicenseRetryFragment : DialogFragment() {

    interface RenewLicenseListener {
        fun onRenewRequest()
    }

    var renewListener: RenewLicenseListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Blocks back presses and outside taps, so only the two buttons close the dialog.
        isCancelable = false

               // Without a context it falls back to the DialogFragment default dialog, which has
               // none of these buttons.
               return  if (context != null)
                   AlertDialog.Builder(context!!).apply {
                    setTitle(R.string.license_expired)
                        .setMessage(R.string.license_retry_message)
                        .setPositiveButton(R.string.license_get_new, DialogInterface.OnClickListener { dialog, _ ->
                            renewListener?.onRenewRequest()
                            dialog.dismiss()
                        })
                        .setNegativeButton(R.string.download_drm_cancel, DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // Declining renewal closes the whole host screen, not just the dialog.
                            activity?.finish()
                        })
                }.create() else super.onCreateDialog(savedInstanceState)
    }
}
