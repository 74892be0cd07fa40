/*
 * Room generates the implementation. insert and the two deletes work on whole rows and the selects
 * read them, while each update method sets one column on the row with the given contentId and
 * changes nothing when no row matches. These are plain blocking calls, so callers run them off the
 * main thread unless the database allows otherwise.
 */
package com.cytetec.application.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetec.application.data.entity.LocalMedia

/**
 * One row per contentId; inserting a known contentId replaces its row.
 */
@Dao
interface LocalMediaDao {
    /**
     * REPLACE deletes the conflicting row and inserts the new one, so values written earlier by
     * the update methods are lost unless the new object carries them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(localMedia: LocalMedia)

    /**
     * Rows are matched by the primary key of the object passed in.
     */
    @Delete
    fun delete(localMedia: LocalMedia)

    /**
     * An unknown contentId deletes nothing.
     */
    @Query("DELETE FROM local_media_table WHERE contentId = :contentId")
    fun deleteByContentId(contentId: String)

    /**
     * Every row, with no ORDER BY, so the order is not fixed.
     */
    @Query("SELECT * FROM local_media_table")
    fun getAllLocalMedia(): List<LocalMedia>

    /**
     * The status string must match exactly; no ordering is applied.
     */
    @Query("SELECT * FROM local_media_table WHERE downloadStatus = :downloadStatus")
    fun getAllLocalMediaForStatus(downloadStatus: String): List<LocalMedia>

    /**
     * Null when no row has that contentId.
     */
    @Query("SELECT * FROM local_media_table WHERE contentId = :contentId")
    fun getLocalMediaForContentId(contentId: String): LocalMedia?

    @Query("SELECT * FROM local_media_table WHERE manifestUrl = :url")
    fun getLocalMediaForManifestUrl(url: String): LocalMedia?

    @Query("UPDATE local_media_table SET audioTrackSizeInKb = :size WHERE contentId = :contentId")
    fun updateAudioTrackSizeInKb(contentId: String, size: Int)

    /**
     * Stored as given: the query does no range checks or conversion.
     */
    @Query("UPDATE local_media_table SET videoTrackSizeInKb = :size WHERE contentId = :contentId")
    fun updateVideoTrackSizeInKb(contentId: String, size: Int)

    /**
     * The local path and the remote url of the BIFF file are separate columns, each set by its own
     * method.
     */
    @Query("UPDATE local_media_table SET biffPath = :path WHERE contentId = :contentId")
    fun updateBiffLocalPath(contentId: String, path: String)

    @Query("UPDATE local_media_table SET biffUrl = :url WHERE contentId = :contentId")
    fun updateBiffRemoteUrl(contentId: String, url: String)

    @Query("UPDATE local_media_table SET captionsFilePath = :path WHERE contentId = :contentId")
    fun updateCaptionsPath(contentId: String, path: String)

    @Query("UPDATE local_media_table SET captionsUrl = :url WHERE contentId = :contentId")
    fun updateCaptionsRemoteUrl(contentId: String, url: String)

    @Query("UPDATE local_media_table SET definition = :definition WHERE contentId = :contentId")
    fun updateDefinition(contentId: String, definition: String)

    /**
     * Changes the status that getAllLocalMediaForStatus filters on.
     */
    @Query("UPDATE local_media_table SET downloadStatus = :status WHERE contentId = :contentId")
    fun updateDownloadStatus(contentId: String, status: String)

    @Query("UPDATE local_media_table SET downloadedOnDate = :date WHERE contentId = :contentId")
    fun updateDownloadedOnDate(contentId: String, date: Long)

    @Query("UPDATE local_media_table SET drmType = :drmType WHERE contentId = :contentId")
    fun updateDrmType(contentId: String, drmType: String)

    /**
     * Overwrites the count with the value passed; it does not add to the stored count.
     */
    @Query("UPDATE local_media_table SET numberOfFailedLicenseAttempts = :attemps WHERE contentId = :contentId")
    fun updateFailedLicenseAttemps(contentId: String, attemps: Int)

    @Query("UPDATE local_media_table SET firstPlayedOnDate = :date WHERE contentId = :contentId")
    fun updateFirstWatchedDate(contentId: String, date: Long)

    @Query("UPDATE local_media_table SET fullDetailsAsJson = :fullDetails WHERE contentId = :contentId")
    fun updateFullDetails(contentId: String, fullDetails: String)

    @Query("UPDATE local_media_table SET keyId = :keyId WHERE contentId = :contentId")
    fun updateKeyId(contentId: String, keyId: String)

    /**
     * The whole position is replaced by the Int passed.
     */
    @Query("UPDATE local_media_table SET lastPlaybackPosition = :position WHERE contentId = :contentId")
    fun updateLastPlaybackPosition(contentId: String, position: Int)

    /**
     * Changes the value that getLocalMediaForManifestUrl looks up.
     */
    @Query("UPDATE local_media_table SET manifestUrl = :url WHERE contentId = :contentId")
    fun updateManifestRemoteUrl(contentId: String, url: String)

    /**
     * Stored as passed; the query does not limit the value to a range.
     */
    @Query("UPDATE local_media_table SET downloadPercentage = :downloadPercentage WHERE contentId = :contentId")
    fun updateDownloadPercentage(contentId: String, downloadPercentage: Int)

    @Query("UPDATE local_media_table SET posterFilePath = :path WHERE contentId = :contentId")
    fun updatePosterPath(contentId: String, path: String)

    /**
     * Changes only the title column of the row.
     */
    @Query("UPDATE local_media_table SET title = :title WHERE contentId = :contentId")
    fun updateTitle(contentId: String, title: String)
}
