/*
 * Keeps downloaded-media records through a LocalMediaLocalSource by splitting calls into writes
 * that return at once and reads that block. Every write launches a coroutine in this scope, so it
 * is queued on AsyncTask's serial executor and runs in call order under one SupervisorJob. Every
 * read blocks its caller with runBlocking while the query runs on AsyncTask's parallel thread
 * pool, then returns the source's result, which may be null.
 */
package com.cytetec.application.data.repository

import android.os.AsyncTask
import com.brabelio.fandangonow.android.data.model.DownloadStartParams
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.data.source.LocalMediaLocalSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LocalMediaRepo : CoroutineScope {
    /**
     * Parent of every launched write. As a supervisor, it is not cancelled when one write throws,
     * so later launches still run. Nothing in this class cancels it.
     */
    private val supervisorJob = SupervisorJob()
    private val localSource = LocalMediaLocalSource()

    /**
     * Each access wraps AsyncTask's serial executor in a dispatcher, so launched writes run on
     * pool threads, one at a time in the order they were made, and not on the caller's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = AsyncTask.SERIAL_EXECUTOR.asCoroutineDispatcher() + supervisorJob

    /**
     * Returns before the row is stored; the writes that follow run after it, but a read made
     * straight after may not see them.
     */
    fun insert(downloadParams: DownloadStartParams) {
        // An exception from the source is not passed back to the caller. The context has no
        // exception handler, so under the supervisor job it goes to the pool thread's
        // uncaught-exception handler.
        launch {
            localSource.insert(downloadParams)
        }
    }

    /**
     * Blocks the calling thread until the query finishes. The IO dispatcher only starts the block,
     * and withContext moves the query to AsyncTask's parallel pool, which is not the serial queue
     * that holds pending writes.
     */
    fun getAllDownloads(): List<LocalMedia>? = runBlocking(Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getAllLocalMedia()
        }
    }

    /**
     * The status string goes to the source unchanged, and the source's list, or null, is returned
     * as is.
     */
    fun getAllLocalMediaForStatus(downloadStatus: String): List<LocalMedia>? = runBlocking(Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getAllLocalMediaForStatus(downloadStatus)
        }
    }

    /**
     * Queued like any other write: updates called before deleteAll run before it, and updates
     * called after it run after it.
     */
    fun deleteAll() {
        launch {
            localSource.deleteAll()
        }
    }

    fun delete(localMedia: LocalMedia) {
        launch {
            localSource.delete(localMedia)
        }
    }

    fun updatePercentageDownloaded(contentId: String, percentage: Int) {
        launch {
            localSource.updatePecentageDownloaded(contentId, percentage)
        }
    }

    /**
     * Returns null whenever the source gives null for this id. A row that a write still waiting in
     * the serial queue would insert or change may be missing or stale here.
     */
    fun getLocalMediaForContentId(contentId: String): LocalMedia? = runBlocking(Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getLocalMediaForContentId(contentId)
        }
    }

    fun updateBiffLocalPath(contentId: String, path: String) {
        launch {
            localSource.updateBiffLocalPath(contentId, path)
        }
    }

    fun deleteByContentId(contentId: String) {
        launch {
            localSource.deleteByContentId(contentId)
        }
    }

    fun updateDownloadStatus(contentId: String, status: String) {
        launch {
            localSource.updateDownloadStatus(contentId, status)
        }
    }

    /**
     * Follows the same blocking path as getLocalMediaForContentId, but looks the row up by the
     * given URL instead of a content id.
     */
    fun getLocalMediaForManifestUrl(url: String): LocalMedia? = runBlocking(Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getLocalMediaForManifestUrl(url)
        }
    }

    fun updateCaptionsPath(contentId: String, path: String) {
        launch {
            localSource.updateCaptionsPath(contentId, path)
        }
    }

    fun updatePosterPath(contentId: String, path: String) {
        launch {
            localSource.updatePosterPath(contentId, path)
        }
    }

    fun updateDrmType(contentId: String, drmType: String) {
        launch {
            localSource.updateDrmType(contentId, drmType)
        }
    }

    fun updateKeyId(contentId: String, keyId: String) {
        launch {
            localSource.updateKeyId(contentId, keyId)
        }
    }

    /**
     * The size is forwarded unchanged as an Int in kilobytes, with no conversion here, to the
     * source's updateVideoFileSizeInKb.
     */
    fun updateVideoTrackFileSizeInKb(contentId: String, fileSizeInKb: Int) {
        launch {
            localSource.updateVideoFileSizeInKb(contentId, fileSizeInKb)
        }
    }

    fun updateAudioTrackFileSizeInKb(contentId: String, fileSizeInKb: Int) {
        launch {
            localSource.updateAudioFileSizeInKb(contentId, fileSizeInKb)
        }
    }

    fun updateFullDetails(contentId: String, fullDetails: String) {
        launch {
            localSource.updateFullDetails(contentId, fullDetails)
        }
    }

    fun updateTitle(contentId: String, title: String) {
        launch {
            localSource.updateTitle(contentId, title)
        }
    }

    fun updateManifestRemoteUrl(contentId: String, url: String) {
        launch {
            localSource.updateManifestRemoteUrl(contentId, url)
        }
    }

    fun updateCaptionsRemoteUrl(contentId: String, url: String) {
        launch {
            localSource.updateCaptionsRemoteUrl(contentId, url)
        }
    }

    fun updateBiffRemoteUrl(contentId: String, url: String) {
        launch {
            localSource.updateBiffRemoteUrl(contentId, url)
        }
    }

    fun updateDefinition(contentId: String, definition: String) {
        launch {
            localSource.updateDefinition(contentId, definition)
        }
    }

    /**
     * Only schedules the write. If this is called twice for one id, with 10 and then 20, the write
     * for 20 runs second.
     */
    fun updateLastPlaybackPosition(contentId: String, lastPlaybackPosition: Int) {
        launch {
            localSource.updateLastPlaybackPosition(contentId, lastPlaybackPosition)
        }
    }

    fun updateFirstWatchedDate(contentId: String, firstWatched: Long) {
        launch {
            localSource.updateFirstWatchedDate(contentId, firstWatched)
        }
    }

    fun updateDownloadedOnDate(contentId: String, downloadedOnDate: Long) {
        launch {
            localSource.updateDownloadedOnDate(contentId, downloadedOnDate)
        }
    }

    /**
     * Like the other writes, this returns before the count reaches the source.
     */
    fun updateFailedLicenseAttemps(contentId: String, failedAttemps: Int) {
        launch {
            localSource.updateFailedLicenseAttemps(contentId, failedAttemps)
        }
    }
}
