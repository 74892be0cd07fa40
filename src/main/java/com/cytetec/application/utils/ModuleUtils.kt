/*
 * Logs one analytics download event per call from a LocalMedia record and an optional ExoPlayer
 * Download. The record supplies the content metadata and full track sizes, and the Download
 * supplies progress. When download is null, the percentage and both downloaded sizes stay at -1,
 * while the full track sizes are still sent. Bitrates are turned into strings before the call.
 */
package com.cytetec.application.utils

import com.brabelio.fandangonow.android.utils.FirebaseAnalyticsUtil
import com.google.android.exoplayer2.offline.Download
import com.cytetec.application.data.entity.LocalMedia

object ModuleUtils {
    @JvmStatic
    fun logDownloadEvent(
        event: String,
        message: String,
        localMediaItem: LocalMedia,
        download: Download?
    ) {
        // These -1 values are what gets logged whenever download is null, so the event can carry
        // no progress.
        var downloadPercentage = -1f
        var downloadedAudioSizeInKb: Long = -1
        var downloadedVideoSizeInKb: Long = -1
        if (download != null) {
            downloadPercentage = download.percentDownloaded
            // Each track size is scaled by percentDownloaded divided by 100: a 2000 KB track at 5 percent logs
            // 100, truncated by toLong.
            downloadedAudioSizeInKb = (localMediaItem.audioTrackSizeInKb * (download.percentDownloaded / 100f)).toLong()
            downloadedVideoSizeInKb = (localMediaItem.videoTrackSizeInKb * (download.percentDownloaded / 100f)).toLong()
        }
        // The arguments are positional, so their order, including the literal false, must match
        // the parameter list of the logDownloadEvent being called.
        FirebaseAnalyticsUtil.getInstance().logDownloadEvent(
            event, message,
            localMediaItem.contentId, localMediaItem.title,
            localMediaItem.contentType, localMediaItem.drmType,
            localMediaItem.manifestUrl,
            false, localMediaItem.definition, downloadPercentage,
            localMediaItem.downloadStatus,
            localMediaItem.audioBitrate.toString(),
            localMediaItem.videoBitrate.toString(),
            downloadedAudioSizeInKb, downloadedVideoSizeInKb,
            localMediaItem.audioTrackSizeInKb, localMediaItem.videoTrackSizeInKb
        )
    }
}
