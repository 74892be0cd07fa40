/*
 * Estimates download sizes from ExoPlayer formats, works out how much disk space is left for
 * downloads, reads a status from the platform DownloadManager, resolves where a title's files are
 * stored and deletes download files. getSpaceLeftOnDiskInGb uses the shared download directory and
 * the local media repository from AppComponent.instance, and subtracts the stored track sizes of
 * unfinished downloads from the directory's usable space. Each size helper has a KB form in Long
 * integer maths and a GB form in Float. getTotalDownloadSizeInGb adds the two GB forms, and
 * deleteAllDownloadFiles relies on the recursive deleteFilesForPath.
 */
package com.cytetec.application.downloads.exoplayer

import android.app.DownloadManager
import android.text.TextUtils
import com.brabelio.fandangonow.android.data.model.enums.ContentType
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.brabelio.fandangonow.android.utils.ExternalStorage
import com.brabelio.fandangonow.android.utils.Logout
import com.google.android.exoplayer2.Format
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.di.AppComponent
import java.io.File

object DownloadUtils {
    /**
     * Divisor that turns the summed KB track sizes into GB, so 2,097,152 KB / 1,048,576 = 2 GB.
     */
    private const val BITS_MEGA = 1024f * 1024f

    val IMAGE_EXTENSION = ".png"

    /**
     * Returns the usable GB minus the GB still needed by queued, paused and downloading items, so
     * 10 GB usable with 2,097,152 KB outstanding gives 10 - 2 = 8. It returns -1 when no download
     * directory is available. The result can be negative when the outstanding downloads need more
     * than the free space.
     */
    fun getSpaceLeftOnDiskInGb(): Float {
        val appComponent = AppComponent.instance
        val usableSpace =
                appComponent.downloadComponents.downloadDirectory?.usableSpace?.div(1024 * 1024 * 1024f)

        //Collect the queued, paused and in progress downloads into the list of the queued ones.
        val mediaWithNonCompleteStatus =
                appComponent.localMediaRepo.getAllLocalMediaForStatus(DownloadStatus.QUEUED_FOR_DOWNLOAD.name)
                        ?.toMutableList()

        val pausedDownloads =
                appComponent.localMediaRepo.getAllLocalMediaForStatus(DownloadStatus.PAUSED.name)
        pausedDownloads?.toMutableList()?.let {
            mediaWithNonCompleteStatus?.addAll(it)
        }
        val downloadsInProgress =
                appComponent.localMediaRepo.getAllLocalMediaForStatus(DownloadStatus.DOWNLOADING.name)
        downloadsInProgress?.toMutableList()?.let {

            mediaWithNonCompleteStatus?.addAll(it)
        }

        var totalSizeOfContentQueued = 0L
        mediaWithNonCompleteStatus?.forEach {
            Logout.e(
                    "queued item",
                    "audioSize:${it.audioTrackSizeInKb} videoSize:${it.videoTrackSizeInKb}"
            )
            // Stored track sizes are in KB, so the running total is in KB too.
            totalSizeOfContentQueued += (it.audioTrackSizeInKb + it.videoTrackSizeInKb)
        }

        //Convert to GBs
        val totalSizeQueuedInGb = totalSizeOfContentQueued / (BITS_MEGA)
        //Subtract from usable space the total space in GBs needed to queued downloads.

        val spaceRemainingInGB = usableSpace?.minus(totalSizeQueuedInGb)

        Logout.e(
                "queued item",
                "total gb of queued content:" +
                        "$totalSizeQueuedInGb total kb of queued content:" +
                        "$totalSizeOfContentQueued new total:" +
                        "$spaceRemainingInGB"
        )
        return spaceRemainingInGB ?: -1f
    }

    /**
     * Integer maths throughout: with bitrate = 8000 and duration = 1024, (8000 / 8) * 1024 / 1024 = 1000
     * KB. A null format counts as 0.
     */
    fun getVideoFileSizeInKb(duration: Long, videoFormat: Format?): Long {
        return videoFormat?.let {
            val bytesPerSecond = videoFormat.bitrate / 8
            bytesPerSecond * duration / 1024
        } ?: 0
    }

    /**
     * Float version of the KB method: bitrate is bits per second, so 8,000,000 bps over 1024 s
     * gives 1,000,000 * 1024 / 1,073,741,824 ≈ 0.95 GB. A null format counts as 0.
     */
    fun getVideoFileSizeInGb(duration: Float, videoFormat: Format?): Float {
         return videoFormat?.run {
             val bytesPerSecond = videoFormat.bitrate / 8f
             (bytesPerSecond * duration / (1024 * 1024 * 1024f))
         } ?: 0f
    }

    fun getAudioFileSizeInKb(duration: Long, audioFormat: Format?): Long {
        return audioFormat?.let {
            // The multiplication is done in Long before dividing. With sampleRate = 16, channelCount = 2 and duration
            // = 1024: 256 * 1024 / 8192 = 32 KB.
            val bytesPerSecond = (audioFormat.sampleRate.toLong() * 8) * audioFormat.channelCount
            bytesPerSecond * duration / 8192
        } ?: 0
    }

    /**
     * Works out sampleRate * 8 * channelCount per second and then divides by 8 * 2^30, so 48,000
     * Hz stereo over 1,000 s gives 768,000 * 1,000 / 8,589,934,592 ≈ 0.089 GB. A null format
     * counts as 0.
     */
    fun getAudioFileSizeInGb(duration: Float, audioFormat: Format?): Float {
        return audioFormat?.run {
            val bytesPerSecond = (audioFormat.sampleRate * 8f) * audioFormat.channelCount
            bytesPerSecond * duration / (8 * 1024 * 1024 * 1024f)
        } ?: 0f
    }

    fun getTotalDownloadSizeInGb(duration: Float, audioFormat: Format?, videoFormat: Format?): Float {
        return getAudioFileSizeInGb(duration, audioFormat) + getVideoFileSizeInGb(duration, videoFormat)
    }

    /**
     * Looks up one platform DownloadManager entry by id and returns its COLUMN_STATUS value as
     * text. An unknown id or a null cursor gives an empty string. A failure while reading the
     * column gives the exception's message, or an empty string, in place of a status. The cursor
     * is closed before returning.
     */
    fun getDownloadStatus(downloadManager: DownloadManager, downloadId: Long): String {
        val c = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
        var downloadStatus = ""
        if (c != null && c.count > 0) {
            c.moveToFirst()
            try {
                val index = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                downloadStatus = c.getString(index)
            } catch (e: Exception) {
                downloadStatus = if (e.message != null) e.message as String else ""
            }

        }
        c?.close()
        return downloadStatus
    }

    /**
     * Removes the whole download directory, the directory itself included, and silently ignores
     * any exception.
     */
    fun deleteAllDownloadFiles() {
        //Delete any loose downloaded files
        try {
            val appComponent = AppComponent.instance
            deleteFilesForPath(appComponent.downloadComponents.downloadDirectory)
        } catch (e: Exception) {
        }

    }

    /**
     * Movies and bonus content resolve from their own contentId. Episodes need the stored
     * full-details JSON for seriesId and seasonId, and resolve to the series location with
     * "/<seasonId>/<contentId>" appended. Other types, an episode without details or a null item
     * return an empty string. ContentType.valueOf throws if contentType is not a constant name,
     * and a null location makes the !! throw.
     */
    fun getLocalDownloadFilePath(localMedia: LocalMedia?): String {
        localMedia?.let {
                if (ContentType.MOVIE == ContentType.valueOf(it.contentType) || ContentType.BONUS == ContentType.valueOf(
                        it.contentType
                    )
                ) {
                    val aDirectory = ExternalStorage.getDownloadsWriteLocation(
                        localMedia.contentId,
                        ContentType.valueOf(localMedia.contentType),
                        false, null
                    )
                    return aDirectory!!.toString()
                } else if (ContentType.EPISODE == ContentType.valueOf(it.contentType) && !TextUtils.isEmpty(
                        it.fullDetailsAsJson
                    )
                ) {
                    val detailResponse =
                        AppComponent.instance.gson.fromJson(it.fullDetailsAsJson, FullDetailResponse::class.java)
                    val extraData = "/" + detailResponse.seasonId + "/" + it.contentId

                    val aDirectory = ExternalStorage.getDownloadsWriteLocation(
                        detailResponse.seriesId,
                        ContentType.valueOf(it.contentType),
                        false,
                        extraData
                    )
                    return aDirectory!!.toString()
                }
        }

        return ""
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a non-empty directory. A null or missing path does nothing, and delete results are not
     * checked.
     */
    fun deleteFilesForPath(aDirectory: File?) {
        if (aDirectory != null && aDirectory.exists()) {
            if (aDirectory.isDirectory && aDirectory.listFiles() != null) {
                val files = aDirectory.listFiles()
                files?.forEach {
                    deleteFilesForPath(it)
                }

                aDirectory.delete()
            } else {
                aDirectory.delete()
            }
        }
    }
}
