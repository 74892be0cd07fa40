/*
 * Shows a debug dialog with the DRM type, URI and definition of a video. The values are read from
 * the "MEDIA_DRM_TYPE", "MEDIA_URI" and "MEDIA_DEFINITION" arguments, and missing ones appear as
 * empty strings inside the labelled resources. The close button dismisses the dialog and takes
 * focus when the view is built.
 */
package com.cytetec.application.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.cytetec.application.R

class VideoDebugInfoDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_video_debug_info, container, false)

        val tvDrmType: TextView = rootView.findViewById(R.id.video_debug_drm_type)!!
        val tvUri: TextView = rootView.findViewById(R.id.video_debug_uri)!!
        val tvDefinition: TextView = rootView.findViewById(R.id.video_debug_definition)!!


        val btnClose: Button = rootView.findViewById(R.id.video_debug_close)!!
        btnClose.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                // Allowing state loss avoids an IllegalStateException when the click lands after
                // the host has saved its state.
                dismissAllowingStateLoss()
            }
        })
        btnClose.requestFocus()

        val drmType = arguments?.getString("MEDIA_DRM_TYPE") ?: ""
        val uri = arguments?.getString("MEDIA_URI") ?: ""
        val definition = arguments?.getString("MEDIA_DEFINITION") ?: ""

        tvDrmType.text = getString(R.string.label_media_drm_type, drmType)
        tvUri.text =  getString(R.string.label_media_uri, uri)
        tvDefinition.text = getString(R.string.label_media_definition, definition)

        return rootView
    }
}
