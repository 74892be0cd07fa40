/*
 * Runs ExoPlayer's foreground download service on the app-wide download manager from AppComponent.
 * On each notification refresh it passes every downloading item to the download tracker, then asks
 * the tracker's notification helper for a progress notification. It also serves as a coroutine
 * scope on the AsyncTask thread pool, and that scope is cancelled when the service is destroyed.
 */
package com.cytetec.application.downloads.exoplayer

import android.annotation.SuppressLint
import android.app.Notification
import android.os.AsyncTask
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.Util
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel

class ExoDownloadServiceA : DownloadService(
    //Must be unique; non-zero
    1,
    //Default notification Refresh rate in milliseconds, USING 1 seconds
    1000,
    //Notification channel ID
    "fnow_channel",
    //Notification Channel Name
    R.string.exo_download_notification_channel_name,
    //Notification description
    0
), CoroutineScope {
    private val supervisorJob = SupervisorJob()

    /**
     * The SupervisorJob stops one failed child coroutine from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher() + supervisorJob

    override fun getDownloadManager(): DownloadManager {
        return AppComponent.instance.downloadComponents.downloadManager!!
    }

    /**
     * Uses job id 1 on API 21 and up, and null elsewhere, so no scheduler is used on older
     * devices.
     */
    override fun getScheduler(): Scheduler? {
        return if (Util.SDK_INT >= 21) PlatformScheduler(
            this,
            1)
        else null
    }

    @SuppressLint("SwitchIntDef")
    override fun getForegroundNotification(list: MutableList<Download>?): Notification? {

        list?.forEach {
            when(it.state){
                Download.STATE_DOWNLOADING  ->  {
                    val downloadTracker = AppComponent.instance.downloadComponents.downloadTracker
                    downloadTracker?.updateDownload(it)
                }
            }
        }

        // Returns null when the tracker or its notification helper is missing.
        return AppComponent.instance.downloadComponents.downloadTracker?.notificationHelper?.buildProgressNotification(
            this,
            R.drawable.ic_fnow_icon_foreground,
            null,
            null,
            list
        )
    }

    override fun onDestroy() {
        // Cancels the scope before the superclass tears down the service.
        coroutineContext.cancel()
        super.onDestroy()
    }
}
