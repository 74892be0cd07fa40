/*
 * Passes reads and writes of downloaded-media rows straight to LocalMediaDao, taken from the
 * FnowDB singleton. A row is created by insert in the QUEUED_FOR_DOWNLOAD state with blank fields.
 * The update methods then fill those fields one at a time, each finding its row by contentId,
 * while deletes and status queries clean up or list rows. Download status is handled as plain text
 * holding a DownloadStatus name.
 */
package com.cytetec.application.data.source

import androidx.annotation.WorkerThread
import com.brabelio.fandangonow.android.data.model.DownloadStartParams
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.cytetec.application.data.dao.LocalMediaDao
import com.cytetec.application.data.database.FnowDB
import com.cytetec.application.data.entity.LocalMedia

class LocalMediaLocalSource {

    /**
     * The DAO is fetched from the FnowDB singleton on every call instead of being held in a field.
     */
    private fun getDao(): LocalMediaDao {
        return FnowDB.instance.localMediaDao()
    }

    fun delete(localMedia: LocalMedia) {
        getDao().delete(localMedia)
    }

    /**
     * Clears every table in FnowDB, so the rows behind mediaDao and mediaListDao are wiped as
     * well, not only LocalMedia.
     */
    fun deleteAll() {
        FnowDB.instance.clearAllTables()
    }

    fun deleteByContentId(contentId: String) {
        getDao().deleteByContentId(contentId)
    }

    fun getAllLocalMedia(): List<LocalMedia> {
        return getDao().getAllLocalMedia()
    }

    /**
     * The status is matched as stored text, so pass a DownloadStatus name, such as the
     * QUEUED_FOR_DOWNLOAD.name that insert writes.
     */
    fun getAllLocalMediaForStatus(
        downloadStatus: String
    ): List<LocalMedia> {
        return getDao().getAllLocalMediaForStatus(downloadStatus)
    }

    fun getLocalMediaForContentId(contentId: String): LocalMedia? {
        return getDao().getLocalMediaForContentId(contentId)
    }

    fun getLocalMediaForManifestUrl(url: String): LocalMedia? {
        return getDao().getLocalMediaForManifestUrl(url)
    }

    @WorkerThread
    fun insert(downloadParams: DownloadStartParams) {
        // With a null contentId nothing is inserted, because contentId is the key every other
        // method here uses to find a row.
        downloadParams.contentId?.let {
            // The new row starts as queued, with its numeric fields at zero and its unknown text
            // fields empty, and one field set to the current time in milliseconds. The update
            // methods below fill in the rest as the download goes on.
            val localMedia = LocalMedia(
                it,
                downloadParams.title,
                0,
                0,
                downloadParams.contentType,
                DownloadStatus.QUEUED_FOR_DOWNLOAD.name,
                "",
                "",
                0,
                System.currentTimeMillis(),
                0L,
                "",
                "",
                "",
                "",
                "",
                ""
            )
            getDao().insert(localMedia)
        }
    }

    fun updateAudioFileSizeInKb(contentId: String, size: Int) {
        getDao().updateAudioTrackSizeInKb(contentId, size)
    }

    fun updateBiffLocalPath(
        contentId: String, path: String
    ) {
        getDao().updateBiffLocalPath(contentId, path)
    }

    fun updateBiffRemoteUrl(contentId: String, url: String) {
        getDao().updateBiffRemoteUrl(contentId, url)
    }

    fun updateCaptionsPath(
        contentId: String, path: String
    ) {
        getDao().updateCaptionsPath(contentId, path)
    }

    fun updateCaptionsRemoteUrl(contentId: String, url: String) {
        getDao().updateCaptionsRemoteUrl(contentId, url)
    }

    fun updateDefinition(contentId: String, definition: String) {
        getDao().updateDefinition(contentId, definition)
    }

    /**
     * Any string is written as given, and getAllLocalMediaForStatus later matches exactly this
     * text, so callers should pass a DownloadStatus name.
     */
    fun updateDownloadStatus(
        contentId: String, status: String
    ) {
        getDao().updateDownloadStatus(contentId, status)
    }

    fun updateDownloadedOnDate(contentId: String, date : Long) {
        getDao().updateDownloadedOnDate(contentId, date)
    }

    fun updateDrmType(contentId: String, drmType: String) {
        getDao().updateDrmType(contentId, drmType)
    }

    fun updateFailedLicenseAttemps(
        contentId: String, attemps: Int
    ) {
        getDao().updateFailedLicenseAttemps(contentId, attemps)
    }

    @WorkerThread
    fun updateFirstWatchedDate(contentId: String, date: Long) {
        getDao().updateFirstWatchedDate(contentId, date)
    }

    fun updateFullDetails(
        contentId: String, fullDetails: String
    ) {
        getDao().updateFullDetails(contentId, fullDetails)
    }

    fun updateKeyId(contentId: String, keyId: String) {
        getDao().updateKeyId(contentId, keyId)
    }

    fun updateLastPlaybackPosition(
        contentId: String, position: Int
    ) {
        getDao().updateLastPlaybackPosition(contentId, position)
    }

    fun updateManifestRemoteUrl(
        contentId: String, url: String
    ) {
        getDao().updateManifestRemoteUrl(contentId, url)
    }

    /**
     * The percentage is passed on as given, with no range check here, through the DAO's
     * updateDownloadPercentage.
     */
    @WorkerThread
    fun updatePecentageDownloaded(
        contentId: String, downloadPercentage: Int
    ) {
        getDao().updateDownloadPercentage(contentId, downloadPercentage)
    }

    fun updatePosterPath(
        contentId: String, path: String
    ) {
        getDao().updatePosterPath(contentId, path)
    }

    fun updateTitle(
        contentId: String, title: String
    ) {
        getDao().updateTitle(contentId, title)
    }

    /**
     * The size is taken as an Int count of kilobytes and written through the DAO's video track
     * size update, matching updateAudioFileSizeInKb for the audio track.
     */
    fun updateVideoFileSizeInKb(contentId: String, size: Int) {
        getDao().updateVideoTrackSizeInKb(contentId, size)
    }

}
