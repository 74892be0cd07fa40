package com.cytetec.application.downloads.exoplayer

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.brabelio.fandangonow.android.data.model.DownloadState
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadCursor
import com.google.android.exoplayer2.offline.DownloadIndex
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DataSource
import com.cytetec.application.di.AppComponent
import java.io.IOException

/**
 * Keeps the repository and the LiveData in step with the download manager, using each download's
 * request id as its content id.
 */
class DownloadTracker(private val context: Context, private val dataSourceFactory: DataSource.Factory, downloadManager: DownloadManager) : DownloadManager.Listener {

    private val TAG = "DownloadTracker"
    private val CHANNEL_ID = "fnow_channel"
    private val listeners = HashMap<String, MutableLiveData<DownloadState>>()
    /**
     * Starts false, so loadDownloads reports every queued download as PAUSED.
     */
    private var downloadsAreRunning : Boolean = false

    val notificationHelper : DownloadNotificationHelper
    private val downloadIndex: DownloadIndex = downloadManager.downloadIndex

    init {
        notificationHelper = DownloadNotificationHelper(context, CHANNEL_ID)
        downloadManager.addListener(this)
        loadDownloads()
    }

    private fun getState(status: DownloadStatus, download: Download) : DownloadState {
        // percentDownloaded is negative when the total is unknown, so it is clamped to 0; for
        // example, 42.7 becomes 42.
        return DownloadState(status, download.percentDownloaded.coerceAtLeast(0f).toInt(), status == DownloadStatus.REMOVING)
    }

    private fun getStatusFromState(state: Int): DownloadStatus {
        return when (state) {
            // Queued downloads show as queued only while the manager is running and the network is
            // up; otherwise they are reported as paused.
            Download.STATE_QUEUED -> if (downloadsAreRunning && NetworkConnectedUtils.isNetworkConnected()) DownloadStatus.QUEUED_FOR_DOWNLOAD else DownloadStatus.PAUSED
            Download.STATE_STOPPED -> DownloadStatus.PAUSED
            Download.STATE_DOWNLOADING -> DownloadStatus.DOWNLOADING
            Download.STATE_COMPLETED -> DownloadStatus.DOWNLOADED
            Download.STATE_FAILED -> DownloadStatus.FAILED
            Download.STATE_REMOVING -> DownloadStatus.REMOVING
            Download.STATE_RESTARTING -> DownloadStatus.DOWNLOADING
            else -> DownloadStatus.NONE
        }
    }

    private fun loadDownloads() {
        val downloadCursor: DownloadCursor
        try {
            // If the index cannot be read, no LiveData is seeded and no error is reported.
            downloadCursor = downloadIndex.getDownloads()
        } catch (e: IOException) {
            return
        }
        try {
            downloadCursor.use { loadedDownloads ->
                while (loadedDownloads.moveToNext()) {
                    val download = loadedDownloads.getDownload()
                    val status = getStatusFromState(download.state)
                    // Completed, failed and unknown downloads get no LiveData at startup.
                    when (status) {
                        DownloadStatus.DOWNLOADING,
                        DownloadStatus.PAUSED,
                        DownloadStatus.REMOVING,
                        DownloadStatus.QUEUED_FOR_DOWNLOAD -> {
                            listeners[download.request.id] = MutableLiveData()
                            val state = getState(status, download)
                            postState(download.request.id, state)
                        }
                        else -> {}
                    }
                }
            }
        } catch (e: IOException) {
        }
    }


    private fun postState(request: String, state: DownloadState) {
        // setValue may only be called on the main thread, so postValue is used from other threads.
        // Ids with no LiveData are skipped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners[request]?.value = state
        } else {
            listeners[request]?.postValue(state)
        }
    }

    fun areDownloadsRunning() = downloadsAreRunning

    fun downloadStarted(contentId: String?) {
        contentId?.let {
            // Replaces any existing LiveData for this id, so observers of the old instance stop
            // receiving updates.
            listeners[contentId] = MutableLiveData()
            val state = DownloadState(DownloadStatus.QUEUED_FOR_DOWNLOAD, 0, false)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listeners[it]?.value = state
            } else {
                listeners[it]?.postValue(state)
            }
        }
    }

    fun getDownloadForUri(uri: String?): Download? {
        // The URI string is looked up as the download id in the index.
        return if (TextUtils.isEmpty(uri)) null else downloadIndex.getDownload(uri!!)
    }

    fun getUpdateLiveData(contentId: String?): MutableLiveData<DownloadState>? {
        return listeners[contentId]
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        // isIdle is false while any download is still active or pending, which includes the
        // update that a pause delivers; paused downloads are not running.
        downloadsAreRunning = !downloadManager.isIdle && !downloadManager.downloadsPaused
        updateDownload(download)
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        // Removing a download also deletes its local media row and drops its LiveData.
        AppComponent.instance.localMediaRepo.deleteByContentId(download.request.id)
        removeUpdateLiveData(download.request.id)
    }

    override fun onIdle(downloadManager: DownloadManager) {
        // The next QUEUED state is therefore reported as PAUSED.
        downloadsAreRunning = false
    }

    override fun onInitialized(downloadManager: DownloadManager) {
    }

    override fun onRequirementsStateChanged(downloadManager: DownloadManager, requirements: Requirements, notMetRequirements: Int) {
    }

    fun removeUpdateLiveData(contentId: String) {
        listeners.remove(contentId)
    }

    fun updateDownload(download: Download) {
        getStatusFromState(download.state).apply {
            // The repository is updated for every change. postState only reaches ids that already
            // have a LiveData.
            AppComponent.instance.localMediaRepo.updatePercentageDownloaded(download.request.id, download.percentDownloaded.coerceAtLeast(0f).toInt())
            AppComponent.instance.localMediaRepo.updateDownloadStatus(download.request.id, this.name)
            postState(download.request.id, getState(this, download))
        }
    }
}
