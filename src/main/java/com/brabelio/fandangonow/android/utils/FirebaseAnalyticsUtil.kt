/*
 * Sends the app's analytics events through Firebase Analytics, each as a Bundle keyed by the
 * constants defined here. A lazily created singleton holds one FirebaseAnalytics instance built
 * from ContextUtil's application context. Every logging method builds a fresh Bundle, fills it
 * from its arguments and passes it to logEvent. The stream-quality, playback-stall and
 * network-info methods use fixed event names, while the download methods, logVideoEvent and
 * logCustomEvent take the event name from the caller. logStreamQualityEvent derives a quality
 * label and a viewed percentage, and logNetworkInfo reads system services at call time.
 */
package com.brabelio.fandangonow.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Attribute and event names for Firebase Analytics. The string values, not the constant names, are
 * the keys stored in reports, so changing a value's spelling or casing starts a new key. Data
 * logged under the old value stays separate from data logged under the new one.
 */

/**
 * Attributes that describe the video being played.
 */
private const val VIDEO_ATTRIBUTE_SCREEN_RESOLUTION = "Screen_resolution"
private const val VIDEO_ATTRIBUTE_DRM_TYPE = "DRM_type"
private const val VIDEO_ATTRIBUTE_POSITION = "Position"
private const val VIDEO_ATTRIBUTE_URL = "URL"
private const val VIDEO_ATTRIBUTE_TITLE = "Title"
private const val VIDEO_ATTRIBUTE_CONTENT_ID = "Content_id"
private const val VIDEO_ATTRIBUTE_CONTENT_TYPE = "Content_type"
private const val VIDEO_ATTRIBUTE_PURCHASE_STATUS = "Purchase_status"
private const val VIDEO_ATTRIBUTE_HAS_DTS = "Has_DTS"

/**
 * Shared by logStreamQualityEvent and logVideoEvent, so error text from both events lands under
 * one key.
 */
private const val ATTRIBUTE_ERROR_MESSAGE = "Error_message"

/**
 * Attributes for download progress, sizes and bitrates. Video and audio are reported
 * separately.
 */
private const val DOWNLOAD_ATTRIBUTE_PERCENTAGE = "Download_percentage"
private const val DOWNLOAD_ATTRIBUTE_STATUS = "Download_status"
private const val DOWNLOAD_ATTRIBUTE_MESSAGE = "Download_message"
private const val DOWNLOAD_ATTRIBUTE_URL = "Download_url"
private const val DOWNLOAD_ATTRIBUTE_VIDEO_KB_TO_DOWNLOAD = "Video_kb_to_download"
private const val DOWNLOAD_ATTRIBUTE_AUDIO_KB_TO_DOWNLOAD = "Audio_kb_to_download"
private const val DOWNLOAD_ATTRIBUTE_VIDEO_BITRATE = "Video_bitrate"
private const val DOWNLOAD_ATTRIBUTE_AUDIO_BITRATE = "Audio_bitrate"
private const val DOWNLOAD_ATTRIBUTE_VIDEO_BYTES_DOWNLOADED = "Video_bytes_downloaded"
private const val DOWNLOAD_ATTRIBUTE_AUDIO_BYTES_DOWNLOADED = "Audio_bytes_downloaded"
private const val DOWNLOAD_ATTRIBUTE_DEFINTION = "Definition"


/**
 * Attributes attached to the Stream_Quality event.
 */
private const val STREAM_QUALITY_ATTRIBUTE_QUALITY = "Quality"
private const val STREAM_QUALITY_ATTRIBUTE_STALL_COUNT = "Stall_count"
private const val STREAM_QUALITY_ATTRIBUTE_STOPPED_BY_ERROR = "Stream_stopped_by_error"
private const val STREAM_QUALITY_ATTRIBUTE_PERCENTAGE_VIEWED = "Percentage_of_title_viewed"

/**
 * Attribute attached to the Playback_stall event.
 */
private const val PLAYBACK_STALL_ATTRIBUTE_AVERAGE_BANDWITH = "Average_bandwith_in_mb"

/**
 * Device and network attributes attached to the Network_info event.
 */
private const val DEVICE_ATTRIBUTE_NETWORK_TYPE = "Network_type"
private const val DEVICE_ATTRIBUTE_CARRIER_NAME = "Carrier_name"
private const val DEVICE_ATTRIBUTE_DEVICE_INFO = "Device_info"

/**
 * Event names, as opposed to the attribute keys above.
 */
private const val STREAM_QUALITY = "Stream_Quality"
private const val PLAYBACK_STALL = "Playback_stall"
private const val NETWORK_INFO = "Network_info"

/**
 * Logs the app's events through Firebase Analytics, with the application context ContextUtil holds.
 */
class FirebaseAnalyticsUtil private constructor(private val context: Context) {
    companion object {
        /**
         * Null until the first getInstance call builds it.
         */
        private var instance: FirebaseAnalyticsUtil? = null

        /**
         * Synchronized so that two threads making the first call at the same time cannot each
         * build an instance and overwrite one another.
         */
        @Synchronized
        fun getInstance(): FirebaseAnalyticsUtil {
            return instance ?: FirebaseAnalyticsUtil(ContextUtil.getApplicationContext()).also { instance = it }
        }
    }

    /**
     * Fetched once, when the singleton is constructed, and reused by every logging method.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * The caller's bundle goes out unchanged, so its keys need not come from the constants here.
     */
    fun logCustomEvent(event: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * Sends only the message attribute, under the same key the long overload uses for it.
     */
    fun logDownloadEvent(event: String, message: String) {
        val bundle = Bundle()
        bundle.putString(DOWNLOAD_ATTRIBUTE_MESSAGE, message)
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * Each argument goes under its own key, and booleans, floats, longs and ints are stored as
     * their own Bundle types rather than as strings.
     */
    fun logDownloadEvent(event: String, message: String, contentId: String, title: String, contentType: String,
                         drmType: String, url: String, hasDts: Boolean, definition: String, percentage: Float,
                         status: String, audioBitrate: String, videoBitrate: String, audioKbDownloaded: Long,
                         videoKbDownloaded: Long, audioKbToDownload: Int, videoKbToDownload: Int) {
        val bundle = Bundle()
        bundle.putString(DOWNLOAD_ATTRIBUTE_MESSAGE, message)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_ID, contentId)
        bundle.putString(VIDEO_ATTRIBUTE_TITLE, title)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_TYPE, contentType)
        bundle.putString(VIDEO_ATTRIBUTE_DRM_TYPE, drmType)
        bundle.putString(DOWNLOAD_ATTRIBUTE_URL, url)
        bundle.putBoolean(VIDEO_ATTRIBUTE_HAS_DTS, hasDts)
        bundle.putString(DOWNLOAD_ATTRIBUTE_DEFINTION, definition)
        bundle.putFloat(DOWNLOAD_ATTRIBUTE_PERCENTAGE, percentage)
        bundle.putString(DOWNLOAD_ATTRIBUTE_STATUS, status)
        bundle.putString(DOWNLOAD_ATTRIBUTE_AUDIO_BITRATE, audioBitrate)
        bundle.putString(DOWNLOAD_ATTRIBUTE_VIDEO_BITRATE, videoBitrate)
        bundle.putLong(DOWNLOAD_ATTRIBUTE_AUDIO_BYTES_DOWNLOADED, audioKbDownloaded)
        bundle.putLong(DOWNLOAD_ATTRIBUTE_VIDEO_BYTES_DOWNLOADED, videoKbDownloaded)
        bundle.putInt(DOWNLOAD_ATTRIBUTE_AUDIO_KB_TO_DOWNLOAD, audioKbToDownload)
        bundle.putInt(DOWNLOAD_ATTRIBUTE_VIDEO_KB_TO_DOWNLOAD, videoKbToDownload)
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * startTime and endTime are in ms, duration in seconds. Quality is "Good" when playback never
     * stalled and did not stop on an error, otherwise "Poor".
     */
    fun logStreamQualityEvent(stallCount: Int, startTime: Long, endTime: Long, duration: Int, contentId: String?,
                              drmType: String, stoppedByError: Boolean, errorMessage: String?) {
        val bundle = Bundle()
        // Any stall or an error stop makes it "Poor". For example, stallCount 0 with
        // stoppedByError false gives "Good", while stallCount 0 with stoppedByError true gives
        // "Poor".
        bundle.putString(STREAM_QUALITY_ATTRIBUTE_QUALITY, if (stallCount == 0 && !stoppedByError) "Good" else "Poor")
        bundle.putInt(STREAM_QUALITY_ATTRIBUTE_STALL_COUNT, stallCount)
        bundle.putBoolean(STREAM_QUALITY_ATTRIBUTE_STOPPED_BY_ERROR, stoppedByError)
        // Milliseconds divided by 10 are hundredths of a second, and dividing those by seconds
        // yields a percentage in truncating integer arithmetic. For example, 90,000 ms watched of
        // a 120 s title gives 9,000 / 120 = 75, and 89,999 ms gives 8,999 / 120 = 74. A duration
        // of 0 or less reports 0 instead of dividing by zero.
        bundle.putLong(STREAM_QUALITY_ATTRIBUTE_PERCENTAGE_VIEWED, if (duration > 0) (endTime - startTime) / 10 / duration else 0)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_ID, contentId)
        bundle.putString(VIDEO_ATTRIBUTE_DRM_TYPE, drmType)
        bundle.putString(ATTRIBUTE_ERROR_MESSAGE, errorMessage)
        firebaseAnalytics.logEvent(STREAM_QUALITY, bundle)
    }

    fun logPlaybackStallEvent(averageBandwidthInMb: Float, url: String?, contentId: String?, drmType: String) {
        val bundle = Bundle()
        bundle.putFloat(PLAYBACK_STALL_ATTRIBUTE_AVERAGE_BANDWITH, averageBandwidthInMb)
        bundle.putString(VIDEO_ATTRIBUTE_URL, url)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_ID, contentId)
        bundle.putString(VIDEO_ATTRIBUTE_DRM_TYPE, drmType)
        firebaseAnalytics.logEvent(PLAYBACK_STALL, bundle)
    }

    fun logNetworkInfo() {
        // Kotlin's non-null cast throws if either system service comes back null.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val bundle = Bundle()
        // With no active network the info is null and the type reads "NONE"; otherwise it is the
        // type name, such as "WIFI" or "MOBILE".
        bundle.putString(DEVICE_ATTRIBUTE_NETWORK_TYPE, connectivityManager.activeNetworkInfo?.typeName ?: "NONE")
        // Comes straight from the telephony service and may be an empty string when no operator is
        // known.
        bundle.putString(DEVICE_ATTRIBUTE_CARRIER_NAME, telephonyManager.networkOperatorName)
        // Joins manufacturer, model and OS release into one string. For example, manufacturer
        // "maker", model "m1" and release "13" give "maker m1 Android 13".
        bundle.putString(DEVICE_ATTRIBUTE_DEVICE_INFO, "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}")
        firebaseAnalytics.logEvent(NETWORK_INFO, bundle)
    }

    /**
     * Nullable strings are still put into the bundle, so a null argument leaves its key present
     * with a null value rather than omitting it.
     */
    fun logVideoEvent(event: String, position: Long, contentId: String?, title: String?, contentType: String?,
                      drmType: String?, url: String?, screenResolution: String?, purchaseStatus: String?,
                      hasDts: Boolean, message: String?) {
        val bundle = Bundle()
        bundle.putLong(VIDEO_ATTRIBUTE_POSITION, position)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_ID, contentId)
        bundle.putString(VIDEO_ATTRIBUTE_TITLE, title)
        bundle.putString(VIDEO_ATTRIBUTE_CONTENT_TYPE, contentType)
        bundle.putString(VIDEO_ATTRIBUTE_DRM_TYPE, drmType)
        bundle.putString(VIDEO_ATTRIBUTE_URL, url)
        bundle.putString(VIDEO_ATTRIBUTE_SCREEN_RESOLUTION, screenResolution)
        bundle.putString(VIDEO_ATTRIBUTE_PURCHASE_STATUS, purchaseStatus)
        bundle.putBoolean(VIDEO_ATTRIBUTE_HAS_DTS, hasDts)
        bundle.putString(ATTRIBUTE_ERROR_MESSAGE, message)
        firebaseAnalytics.logEvent(event, bundle)
    }
}
