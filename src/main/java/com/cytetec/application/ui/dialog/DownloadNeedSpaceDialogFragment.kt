/*
 * Tells the user that a download needs more storage than is left. showNeedSpaceMessage builds the
 * fragment, sets its title, size and free-space fields, and shows it only while the activity isn't
 * finishing and the app is in the foreground. The fields are written to the saved-state bundle so
 * onCreateDialog can restore them when the system recreates the fragment without the setter calls.
 * The message fills a string resource with the title, file size and space left, in that order.
 */
package com.cytetec.application.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.cytetec.application.R
import com.cytetec.application.di.AppComponent

import java.util.Locale

class DownloadNeedSpaceDialogFragment : DialogFragment() {
    var spaceLeft: Float = 0f
    var fileSize: Float = 0f
    /**
     * lateinit: it must be set before onSaveInstanceState or onCreateDialog runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: String


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putFloat("fileSize", fileSize)
        outState.putFloat("spaceLeft", spaceLeft)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // Restored values replace the fields; a missing title becomes an empty string.
            title = savedInstanceState.getString("title") ?: ""
            fileSize = savedInstanceState.getFloat("fileSize")
            spaceLeft = savedInstanceState.getFloat("spaceLeft")
        }
        val builder =
            AlertDialog.Builder(activity!!, R.style.alertDialog).setMessage(
                String.format(
                    Locale.getDefault(),
                    getString(R.string.download_space_needed_message),
                    title,
                    fileSize,
                    spaceLeft
                )
            ).setPositiveButton(
                R.string.ok,
                null
            )

        return builder.create()
    }

    companion object {
        @JvmStatic
        fun showNeedSpaceMessage(
            title: String, spaceLeft: Float,
            fileSize: Float, activityContext: Context
        ) {
            val downloadNeedSpaceDialogFragment = DownloadNeedSpaceDialogFragment()
            downloadNeedSpaceDialogFragment.spaceLeft = spaceLeft
            downloadNeedSpaceDialogFragment.fileSize = fileSize
            downloadNeedSpaceDialogFragment.title = title
            // The cast throws ClassCastException unless the context is an AppCompatActivity.
            val act = activityContext as AppCompatActivity
            // When either check fails, the message is dropped without being shown.
            if (!act.isFinishing && AppComponent.getInstance().lifeCycleEventListener.isAppInForeground()) {
                downloadNeedSpaceDialogFragment
                    .show(
                        act.supportFragmentManager, DownloadNeedSpaceDialogFragment::class.java
                            .simpleName
                    )
            }
        }


    }
}
