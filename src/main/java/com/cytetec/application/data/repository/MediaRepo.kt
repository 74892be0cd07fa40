/*
 * Caches full-detail responses as Media rows through MediaSource. getList makes the calling thread
 * wait until the lookup on the AsyncTask thread pool returns the row, or null. insert only
 * launches its write on this scope and returns at once, so a getList right after it may not see
 * the new row yet.
 */
package com.cytetec.application.data.repository

import android.os.AsyncTask
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.cytetec.application.data.entity.Media
import com.cytetec.application.data.source.MediaSource
import com.cytetec.application.di.AppComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MediaRepo : CoroutineScope {

    /**
     * Because this is a SupervisorJob, one failed insert does not cancel the scope, and later
     * launches still run.
     */
    private val supervisorJob = SupervisorJob()
    private val localSource = MediaSource()

    override val coroutineContext: CoroutineContext
        get() = AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher() + supervisorJob

    fun getList(contentId: String): Media? {
        var media: Media? = null
        runBlocking(Dispatchers.IO) {
            media = withContext(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()) {
                localSource.getMedia(contentId)
            }
        }
        return media
    }

    fun insert(detailResponse: FullDetailResponse) {
        launch {
            // The whole response is stored as gson JSON in data, and timestamp is read when the
            // coroutine runs, not when insert is called.
            localSource.insert(
                Media(
                    contentId = detailResponse.id,
                    timestamp = System.currentTimeMillis(),
                    title = detailResponse.title,
                    contentType = detailResponse.contentType,
                    data = AppComponent.instance.gson.toJson(detailResponse)
                )
            )
        }
    }
}
