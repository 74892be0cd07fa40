/*
 * Caches list data in a local MediaListSource, keyed by each URL with its query part removed.
 * Reads block the calling thread with runBlocking until the source answers on the AsyncTask thread
 * pool. Writes and deletes are launched in this scope and return at once. The scope's
 * SupervisorJob keeps one failed write from cancelling the others.
 */
package com.cytetec.application.data.repository

import android.os.AsyncTask
import com.cytetec.application.data.entity.MediaList
import com.cytetec.application.data.source.MediaListSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MediaListRepo : CoroutineScope {
    private val supervisorJob = SupervisorJob()

    companion object {
        private const val urlSegmentSeparator = "?"
    }

    internal val localSource = MediaListSource()

    // Lists are keyed by the URL without its query part
     internal fun getKeyFromUrl(url: String) = url.indexOf(urlSegmentSeparator,0,true).let {
        // For example, "a/list?page=2" has "?" at index 6, so the key is "a/list".
        if (it != -1) {
            url.substring(0, it - 0)
        } else {
            url
        }
    }

    /**
     * Both deletes return before the row is removed, so an immediate read may still find it.
     */
    fun delete(mediaList: MediaList) { launch { localSource.delete(mediaList) } }
    fun deleteListsByUrl(url: String) { launch { localSource.deleteListsByUrl(url) } }

    override val coroutineContext: CoroutineContext
        get() = AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()+ supervisorJob

    /**
     * Returns null when nothing is stored under the stripped key.
     */
    fun getList(url: String): MediaList? = runBlocking (Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getList(getKeyFromUrl(url))
        }
    }

    /**
     * Falls back to an empty string when no list matches both the key and params.
     */
    fun getListItems(url: String, params: String): String = runBlocking (Dispatchers.IO) {
        withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
            localSource.getListItems(getKeyFromUrl(url),params)?.listData ?: ""
        }
    }

    /**
     * The write runs asynchronously and is stamped with the current time, so a read right after
     * insert may not see it yet.
     */
    fun insert(url: String, data: String, params: String = "") {
        launch { localSource.insert(MediaList(
            listUrl = getKeyFromUrl(url),
            listTimestamp = System.currentTimeMillis(),
            listListPageParams = params,
            listData = data
        )) }
    }
}
