/*
 * Runs SQLite reads over local media tables and turns the resulting rows into LocalMediaItem
 * objects. A UriMatcher sorts each content URI into a numeric code. getWhereValues turns that code
 * into selection arguments, and query turns it into the matching WHERE clause, reading the table
 * name from the first path segment. findLocalMediaItems builds on query, while
 * getItemForDownloadUrl and queryMediaDetail go straight to the shared MediaDatabaseHelper. Every
 * reader except query closes its own cursor and returns plain values; query hands its open cursor
 * to the caller.
 */
package com.cytetec.application.data.sqlite

import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.data.model.enums.DrmType
import com.brabelio.fandangonow.android.data.model.enums.LicenseAcquisitionState
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.brabelio.fandangonow.android.utils.JsonUtils

import java.io.Closeable
import java.util.Date

class LocalMediaItemDAO {
    /**
     * Built once per instance, before any query runs. Both getWhereValues and query rely on it to
     * classify the same URI the same way.
     */
    private val sUriMatcher = buildUriMatcher()

    /**
     * Every database access goes through this helper with safe calls. While it is null, query and
     * queryMediaDetail return null, getItemForDownloadUrl returns null and findLocalMediaItems
     * returns an empty list.
     */
    private var mDbHelper: MediaDatabaseHelper? = MediaDatabaseHelper()

    private fun buildUriMatcher(): UriMatcher {
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        // For the Local_MEDIA TABLE
        matcher.addURI(
            "com.cytetec.application",
            "local_media",
            300
        )
        // "local_media/queue_id/<id>" has one more path segment than "local_media/<id>", so the
        // two patterns cannot match the same URI.
        matcher.addURI(
            "com.cytetec.application",
            "local_media" + "/queue_id/*",
            302
        )
        matcher.addURI(
            "com.cytetec.application",
            "local_media" + "/*",
            301
        )
        matcher.addURI(
            "com.cytetec.application",
            "local_media/media",
            400
        )
        matcher.addURI(
            "com.cytetec.application",
            "local_media/media" + "/*",
            401
        )
        matcher.addURI(
            "com.cytetec.application",
            "playable_local_media",
            500
        )
        matcher.addURI(
            "com.cytetec.application",
            "playable_local_media" + "/*",
            501
        )
        return matcher
    }

    /**
     * The arrays returned here must line up with the placeholders in query's WHERE clause. Code
     * 302 fills two placeholders, codes 301 and 501 fill one, and an empty array makes query drop
     * the WHERE clause entirely.
     */
    private fun getWhereValues(uri: Uri): Array<String> {
        val result: Array<String>
        when (sUriMatcher.match(uri)) {
            302 -> {
                val queueId: String = MediaContract.LocalMedia.getQueueId(uri).toString()
                // The queue id is passed twice because the clause for code 302 matches it against
                // both audio_queue_id and video_queue_id.
                result = arrayOf(queueId, queueId)
            }
            501 -> result =
                arrayOf(MediaContract.PlayableLocalMedia.getMediaId(uri))
            301 -> result =
                arrayOf(MediaContract.LocalMedia.getMediaId(uri))
            else -> {
                // Any other code, including NO_MATCH, gives no arguments, so the query returns
                // every row of the table.
                result = arrayOf()
            }
        }
        return result
    }

    /**
     * Reads only the cursor's current row and does not move the cursor. Each column is copied only
     * when the cursor has it, because getColumnIndex returns -1 for a missing column. With a
     * narrow projection, the other fields keep whatever LocalMediaItem sets by default.
     */
    private fun toLocalMediaItem(cursor: Cursor): LocalMediaItem {
        val localMediaItem = LocalMediaItem()
        var columnIndex = cursor.getColumnIndex("media_id")
        if (columnIndex > -1) {
            localMediaItem.setContentId(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("media_json")
        if (columnIndex > -1) {
            val json = cursor.getString(columnIndex)
            // The whole media detail is kept as JSON text in one column and parsed here on every
            // row.
            val detail = JsonUtils.fromJson(json, FullDetailResponse::class.java)
            localMediaItem.setDetailResponse(detail)
        }

        columnIndex = cursor.getColumnIndex("manifest_path")
        if (columnIndex > -1) {
            localMediaItem.setManifestPath(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("video_path")
        if (columnIndex > -1) {
            localMediaItem.setVideoPath(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("audio_path")
        if (columnIndex > -1) {
            localMediaItem.setAudioPath(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("subtitle_path")
        if (columnIndex > -1) {
            localMediaItem.setSubtitlePath(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("last_download_date")
        if (columnIndex > -1) {
            // The column holds epoch milliseconds, which Date(long) takes directly.
            localMediaItem.setLastDownloadDate(Date(cursor.getLong(columnIndex)))
        }

        columnIndex = cursor.getColumnIndex("first_played_date")
        if (columnIndex > -1) {
            localMediaItem.setFirstPlayedDate(Date(cursor.getLong(columnIndex)))
        }

        columnIndex = cursor.getColumnIndex("key_id")
        if (columnIndex > -1) {
            localMediaItem.setKeyId(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("license_acquisition_state")
        if (columnIndex > -1) {
            // The stored text must equal an enum constant name exactly, or valueOf throws and the
            // whole read fails. The same holds for status and drm_type below.
            val licenseAcquisitionState =
                LicenseAcquisitionState.valueOf(cursor.getString(columnIndex))
            localMediaItem.setLicenseAcquisitionState(licenseAcquisitionState)
        }

        columnIndex = cursor.getColumnIndex("save_position")
        if (columnIndex > -1) {
            localMediaItem.setSavePosition(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("audio_queue_id")
        if (columnIndex > -1) {
            localMediaItem.setAudioQueueId(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("video_queue_id")
        if (columnIndex > -1) {
            localMediaItem.setVideoQueueId(cursor.getLong(columnIndex))
        }

        columnIndex =
            cursor.getColumnIndex("poster_art_filepath_large")
        if (columnIndex > -1) {
            localMediaItem.setPosterArtFilePathLarge((cursor.getString(columnIndex)))
        }

        columnIndex =
            cursor.getColumnIndex("poster_art_filepath_small")
        if (columnIndex > -1) {
            localMediaItem.setPosterArtFilePathSmall((cursor.getString(columnIndex)))
        }

        columnIndex =
            cursor.getColumnIndex("download_percentage")
        if (columnIndex > -1) {
            localMediaItem.setDownloadPercentage(cursor.getInt(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("source_dir")
        if (columnIndex > -1) {
            localMediaItem.setSourceDir(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("status")
        if (columnIndex > -1) {
            val status = DownloadStatus.valueOf(cursor.getString(columnIndex))
            localMediaItem.setStatus(status)
        }

        columnIndex =
            cursor.getColumnIndex("corrupted_downloads")
        if (columnIndex > -1) {
            localMediaItem.setNumberOfCorruptedDownloads(cursor.getInt(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("drm_type")
        if (columnIndex > -1) {
            val drmType = DrmType.valueOf(cursor.getString(columnIndex))
            localMediaItem.setDrmType(drmType)
        }

        columnIndex = cursor.getColumnIndex("bif_uri")
        if (columnIndex > -1) {
            localMediaItem.setBIFuri(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("definition")
        if (columnIndex > -1) {
            localMediaItem.setDefinition(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("video_bitrate")
        if (columnIndex > -1) {
            localMediaItem.setVideoBitrate(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("audio_bitrate")
        if (columnIndex > -1) {
            localMediaItem.setAudioBitrate(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("video_bytes_downloaded")
        if (columnIndex > -1) {
            localMediaItem.setVideoBytesDownloaded(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("total_video_bytes_to_download")
        if (columnIndex > -1) {
            localMediaItem.setTotalVideoKbToDownload(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("audio_bytes_downloaded")
        if (columnIndex > -1) {
            localMediaItem.setAudioBytesDownloaded(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("total_audio_bytes_to_download")
        if (columnIndex > -1) {
            localMediaItem.setTotalAudioKbToDownload(cursor.getLong(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("download_url")
        if (columnIndex > -1) {
            localMediaItem.setDownloadUrl(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("subtitle_url")
        if (columnIndex > -1) {
            localMediaItem.setSubtitleUrl(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("video_filename")
        if (columnIndex > -1) {
            localMediaItem.setVideoFilename(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("audio_filename")
        if (columnIndex > -1) {
            localMediaItem.setAudioFilename(cursor.getString(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("has_dts")
        if (columnIndex > -1) {
            // Stored as an integer. Only 1 reads as true; 0 or any other value reads as false.
            localMediaItem.setHasDts(cursor.getInt(columnIndex) == 1)
        }

        columnIndex = cursor.getColumnIndex("audio_track_index")
        if (columnIndex > -1) {
            localMediaItem.setAudioTrackIndex(cursor.getInt(columnIndex))
        }

        columnIndex = cursor.getColumnIndex("downloaded_with")
        if (columnIndex > -1) {
           localMediaItem.setDownloaderUsed(cursor.getString(columnIndex))
        }

        return localMediaItem
    }

    /**
     * Returns every row that query yields for PlayableLocalMedia.CONTENT_URI, with no projection
     * and no sort order. A null cursor or an empty result gives an empty list, not null.
     */
    fun findLocalMediaItems(): ArrayList<LocalMediaItem> {
        val localMediaItems = ArrayList<LocalMediaItem>()
        val uri = MediaContract.PlayableLocalMedia.CONTENT_URI
        val cursor = query(uri, null, null)
        val closeableCursor: Closeable = cursor ?: return localMediaItems
        // use closes the cursor even if mapping a row throws, for example on a bad enum name.
        return closeableCursor.use { closeableCursorT ->
            if (closeableCursorT is Cursor) {
                val cursor1 = closeableCursorT
                // moveToFirst returns false when there are no rows, so the loop is skipped and the
                // list stays empty.
                if (!cursor1.isClosed && cursor1.moveToFirst()) {
                    while (!cursor1.isAfterLast) {
                        localMediaItems.add(toLocalMediaItem(cursor1))
                        cursor1.moveToNext()
                    }
                    cursor1.close()
                }
            }
            localMediaItems
        }
    }

    /**
     * Returns only the first matching row, even if several rows share the URL. The URL is bound as
     * a selection argument rather than joined into the SQL text.
     */
    fun getItemForDownloadUrl(downloadUrl: String): LocalMediaItem? {
        // The inner join drops local_media rows that have no media row with the same media_id, so
        // such items are never found here.
        val cursor = mDbHelper?.writableDatabase?.query(
            "local_media a INNER JOIN media b ON a.media_id=b.media_id",
            null,
            "download_url = ?", arrayOf(downloadUrl), null, null, null
        )
        // A null cursor, a closed cursor and an empty result all give null. The cursor is still
        // closed when it exists.
        return if (cursor == null || cursor.isClosed || !cursor.moveToFirst()) {
            cursor?.close()
            null
        } else {
            // finally closes the cursor even when toLocalMediaItem throws.
            val localMediaItem = try { toLocalMediaItem(cursor) } finally { cursor.close() }
            localMediaItem
        }
    }

    /**
     * The caller owns the returned cursor and must close it. The URI must have at least one path
     * segment, or pathSegments[0] throws.
     */
    fun query(uri: Uri, projection: Array<String>?, sortOrder: String?): Cursor? {
        // Any non-empty value of the "distinct" query parameter turns on SELECT DISTINCT. A
        // missing or empty value leaves it off. The first path segment names the table or view;
        // a URI without an id selects every row.
        val distinct = !TextUtils.isEmpty(uri.getQueryParameter("distinct"))
        // getWhereValues is called twice on the same URI and returns the same array each time. For
        // example, "local_media/queue_id/7" gives "audio_queue_id=? OR video_queue_id=?" with
        // arguments ["7", "7"]. A bare "local_media" gives a null selection, meaning no filter.
        return mDbHelper?.readableDatabase?.query(
            distinct,
            uri.pathSegments[0],
            projection,
            if (getWhereValues(uri).isEmpty()) null
            else if (sUriMatcher.match(uri) == 302) "audio_queue_id=? OR video_queue_id=?" else "media_id=?",
            getWhereValues(uri),
            null,
            null,
            sortOrder,
            null
        )
    }

    /**
     * Returns the raw media_json text for one media_id without parsing it. A missing row or a null
     * helper gives null.
     */
    fun queryMediaDetail(contentId: String): String? {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the id
        // is read as one string literal.
        val whereClause =
            "media_id = " + DatabaseUtils.sqlEscapeString(contentId)

        val cursor = mDbHelper?.readableDatabase?.query(
            "media",
            null,
            whereClause,
            null,
            null,
            null,
            null
        )
        // Only the first matching row is read. The cursor is closed on both branches, and on the
        // success branch it is closed even if reading the column throws.
        return if (cursor != null && cursor.moveToFirst()) {
            val json = try { cursor.getString(cursor.getColumnIndex("media_json")) } finally { cursor.close() }
            json
        } else {
            cursor?.close()
            null
        }
    }

}
