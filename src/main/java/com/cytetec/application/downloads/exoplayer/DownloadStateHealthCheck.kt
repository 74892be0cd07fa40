/*
 * Background check that does its work only while the tracker reports no downloads running. It sets
 * every stored download not marked DOWNLOADED to PAUSED. If the network is connected, it also
 * starts a DetailsTask for each download whose stored details JSON is empty. runTask is the entry
 * point. The tracker must already exist, because it is dereferenced with !!.
 */
package com.cytetec.application.downloads.exoplayer

import android.os.AsyncTask
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.cytetec.application.di.AppComponent

class DownloadStateHealthCheck : AsyncTask<Void, Void, Void?>() {
    companion object {
        fun runTask() {
            DownloadStateHealthCheck().execute()
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        if (!AppComponent.instance.downloadComponents.downloadTracker!!.areDownloadsRunning()) {
            AppComponent.instance.localMediaRepo.getAllDownloads()?.let { downloads ->
                downloads.forEach {
                    if (it.downloadStatus != DownloadStatus.DOWNLOADED.name) {
                        AppComponent.instance.localMediaRepo.updateDownloadStatus(it.contentId, DownloadStatus.PAUSED.name)
                    }
                    if (NetworkConnectedUtils.isNetworkConnected() && it.fullDetailsAsJson.isEmpty()) {
                        DetailsTask().execute(it.contentId)
                    }
                }
            }
        }
        return null
    }
}
