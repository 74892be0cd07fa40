/*
 * Shows the stored timing details of one media download in a dialog. onViewCreated reads the media
 * id from the fragment arguments and pulls timestamps and durations for it from
 * AdminDataStorageUtils. It formats them through getDateTimeString, getDownloadDurationString and
 * getPauseDurationString, which share getDurationString for the "h m s" text. Stored zeros are
 * treated as "not recorded" and shown as "N/A". When no id is passed, nothing is filled in and the
 * layout's own text stays.
 */
package com.cytetec.application.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brabelio.fandangonow.android.utils.AdminDataStorageUtils
import com.cytetec.application.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdminDownloadInfoDialog : BaseDialogFragment() {

    companion object {
        @JvmField
        var MEDIA_ID: String = "mediaId"
    }

    /**
     * 24-hour time, then month without a leading zero, two-digit day and four-digit year;
     * Locale.US keeps the digits and separators fixed whatever the device locale is.
     */
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat("HH:mm:ss M/dd/yyyy", Locale.US)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.admin_download_info_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var mediaId = ""
        if (arguments != null && arguments!!.containsKey(MEDIA_ID)) {
            mediaId = arguments!!.getString(MEDIA_ID).orEmpty()
        }
        // An empty or missing id skips every lookup, so each TextView keeps its layout default.
        if (mediaId.isNotEmpty()) {
            val vAdded = view.findViewById<TextView>(R.id.download_added)!!
            vAdded.text = getDateTimeString(AdminDataStorageUtils.getInstance().getDownloadAdded(mediaId))
            val vStarted = view.findViewById<TextView>(R.id.download_start)!!
            vStarted.text = getDateTimeString(AdminDataStorageUtils.getInstance().getDownloadStart(mediaId))
            val vDLen = view.findViewById<TextView>(R.id.download_duration)!!
            vDLen.text = getDownloadDurationString(
                AdminDataStorageUtils.getInstance().getDownloadStart(mediaId),
                AdminDataStorageUtils.getInstance().getDownloadComplete(mediaId)
            )
            val vPauseLen = view.findViewById<TextView>(R.id.download_paused)!!
            vPauseLen.text = getPauseDurationString(
                AdminDataStorageUtils.getInstance().getDownloadPauseStart(mediaId),
                AdminDataStorageUtils.getInstance().getDownloadPauseDuration(mediaId)
            )
            val vContentLen = view.findViewById<TextView>(R.id.content_duration)!!
            // The content length is shown exactly as stored, with no formatting.
            vContentLen.text = AdminDataStorageUtils.getInstance().getDuration(mediaId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getDateTimeString(time: Long): String {
        var date = "N/A"
        // Zero means the time was never recorded; any other value is treated as epoch
        // milliseconds.
        if (time != 0L) {
            date = dateFormatter.format(Date(time))
        }
        return date
    }

    private fun getDownloadDurationString(start:Long, end: Long): String {
        var duration = "N/A"
        // Stays "N/A" only when both stamps are zero. If start is set but end is zero, the
        // download is still running, so it is measured up to now and marked "so far". Example:
        // start 10:00:00, end 10:01:30 gives 90000 ms and "1m 30s ".
        if (start != 0L || end != 0L) {
            duration = if (end == 0L) {
                getDurationString(Date().time - start, (start > 0 && end == 0L))
            } else {
                getDurationString(end - start, false)
            }
        }
        return duration
    }

    private fun getPauseDurationString(start: Long, duration: Long): String {
        var pauseDuration = "N/A"
        if (start != 0L || duration != 0L) {
            // A pause start with no accumulated duration means a pause is still in progress, so it
            // is measured up to now with "so far". Otherwise the stored duration is shown as is.
            pauseDuration = if (duration == 0L && start > 0) {
                    getDurationString(Date().time - start, duration == 0L && start > 0)
                } else {
                    getDurationString(duration, false)
                }
        }
        return pauseDuration
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping each remainder. Example:
     * 3725000 ms gives 1 h, leaving 125000 ms, which is 2 m and 5 s, so the text is "1h 2m 5s ".
     * Hours are left out when zero, minutes and seconds always appear, and "so far" follows the
     * trailing space.
     */
    private fun getDurationString(timeDiff: Long, soFar: Boolean): String {
        val hours = timeDiff / (1000 * 60 * 60)
        val diffRemoved = timeDiff % (1000 * 60 * 60)
        val minutes = diffRemoved / (1000 * 60)
        val secondsRemoved = diffRemoved % (1000 * 60)
        val seconds = secondsRemoved / 1000
        val builder = StringBuilder()
        if (hours > 0) {
            builder.append(hours.toString() + "h ")
        }
        builder.append(minutes.toString() + "m ")
        builder.append(seconds.toString() + "s ")
        if (soFar) {
            builder.append("so far")
        }
        return builder.toString()
    }
}
