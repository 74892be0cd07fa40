/*
 * Room entity for one row of local_media_table, keyed by contentId. Each row holds an item's
 * download status and progress, local file paths, remote URLs, license and DRM details, track
 * sizes and last playback position. getFullDetails turns the stored JSON back into a
 * FullDetailResponse with the app's shared Gson.
 */
package com.cytetec.application.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.cytetec.application.di.AppComponent

/**
 * Only manifestUrl and definition lack defaults, so every construction must supply them along with
 * contentId. downloadStatus, downloadPercentage and lastPlaybackPosition are var, so they can be
 * changed on the same object.
 */
@Entity(tableName = "local_media_table")
data class LocalMedia(
    @PrimaryKey @ColumnInfo(name = "contentId") val contentId: String,
    @ColumnInfo(name = "title") val title: String = "",
    @ColumnInfo(name = "audioBitrate") val audioBitrate: Int = 0,
    @ColumnInfo(name = "videoBitrate") val videoBitrate: Int = 0,
    @ColumnInfo(name = "contentType") val contentType: String = "",
    @ColumnInfo(name = "downloadStatus") var downloadStatus: String = "",
    @ColumnInfo(name = "manifestUrl") val manifestUrl: String,
    @ColumnInfo(name = "definition") val definition: String,
    @ColumnInfo(name = "downloadPercentage") var downloadPercentage: Int = 0,
    @ColumnInfo(name = "downloadedOnDate") val downloadedOnDate: Long = 0,
    @ColumnInfo(name = "firstPlayedOnDate") val firstPlayedOnDate: Long = 0,
    @ColumnInfo(name = "videoAudioFilePath") val videoAudioFilePath: String = "",
    @ColumnInfo(name = "posterFilePath") val posterFilePath: String = "",
    @ColumnInfo(name = "captionsFilePath") val captionsFilePath: String = "",
    @ColumnInfo(name = "captionsUrl") val captionsUrl: String = "",
    @ColumnInfo(name = "biffPath") val biffPath: String = "",
    @ColumnInfo(name = "biffUrl") val biffUrl: String = "",
    @ColumnInfo(name = "keyId") val keyId: String = "",
    @ColumnInfo(name = "numberOfFailedLicenseAttempts") val numberOfFailedLicenseAttempts: Int = 0,
    @ColumnInfo(name = "fullDetailsAsJson") val fullDetailsAsJson: String = "",
    @ColumnInfo(name = "lastPlaybackPosition") var lastPlaybackPosition: Int = 0,
    @ColumnInfo(name = "audioTrackSizeInKb") val audioTrackSizeInKb: Int = 0,
    @ColumnInfo(name = "videoTrackSizeInKb") val videoTrackSizeInKb: Int = 0,
    @ColumnInfo(name = "drmType") val drmType: String = ""
) {
    @Ignore
    fun getFullDetails(): FullDetailResponse? {
        // An empty string, which is the default, means no details were stored, so null is returned
        // without parsing.
        if (fullDetailsAsJson.isNotEmpty()) {
            val gson = AppComponent.getInstance().gson
            // Parses again on every call with no caching, and malformed JSON makes Gson throw
            // instead of returning null.
            return gson.fromJson(fullDetailsAsJson, FullDetailResponse::class.java)
        } else {
            return null
        }
    }
}
