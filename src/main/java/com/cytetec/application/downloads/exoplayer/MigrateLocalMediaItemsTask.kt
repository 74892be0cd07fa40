package com.cytetec.application.downloads.exoplayer

import android.os.AsyncTask
import com.brabelio.fandangonow.android.data.model.DownloadStartParams
import com.cytetec.application.data.repository.LocalMediaRepo
import com.cytetec.application.data.sqlite.MediaDatabaseHelper
import com.cytetec.application.di.AppComponent

/**
 * One-off migration from the old SQLite media database into the local media repository. It runs
 * the download health check afterwards, whether or not anything was copied.
 */
class MigrateLocalMediaItemsTask : AsyncTask<Void, Void, Void>() {
    private val repo: LocalMediaRepo
        get() = AppComponent.instance.localMediaRepo

    override fun doInBackground(vararg params: Void?): Void? {
        val items = AppComponent.instance.localMediaItemDAO.findLocalMediaItems()
        if (items.size > 0) {
            AppComponent.instance.downloadComponents.downloadManager

            //For each item in the search results copy the metadata to the new local media database.
            for (item in items) {

                //Populate only the basic metadata we now need to download the offline content
                val startParams: DownloadStartParams = DownloadStartParams()
                startParams.contentId = item.contentId
                startParams.contentType = item.contentType
                startParams.title = item.title

                //Insert the item, then copy over the rest of its metadata.
                repo.insert(startParams)
                repo.updateManifestRemoteUrl(item.contentId, item.downloadUrl)
                repo.updateBiffLocalPath(item.contentId, item.biFuri)
                repo.updateCaptionsPath(item.contentId, item.subtitlePath)
                repo.updatePosterPath(item.contentId, item.posterArtFilePathLarge)
                item.detailResponse?.let {
                    // Details are stored as JSON; items without a detail response keep no full
                    // details.
                    val detailsJson = AppComponent.instance.gson.toJson(item.detailResponse)
                    repo.updateFullDetails(item.contentId, detailsJson)
                }

                repo.updateDownloadStatus(item.contentId, item.downloadStatus.name)

                repo.updateAudioTrackFileSizeInKb(item.contentId, item.totalAudioKbToDownload.toInt())
                repo.updateVideoTrackFileSizeInKb(item.contentId, item.totalVideoKbToDownload.toInt())
                repo.updateDrmType(item.contentId, item.drmType.name)
                repo.updateDefinition(item.contentId, item.definition)
                repo.updateDownloadedOnDate(item.contentId, item.lastDownloadDate.time)
                repo.updateKeyId(item.contentId, item.keyId)
                repo.updatePercentageDownloaded(item.contentId, item.downloadPercentage)
                repo.updateFirstWatchedDate(item.contentId, item.firstPlayedDate.time)
                repo.updateLastPlaybackPosition(item.contentId, item.savePosition.toInt())
            }

            //Delete the old DB
            MediaDatabaseHelper.deleteDatabase()
        }

        //When this task is completed run the download state health check.
        DownloadStateHealthCheck.runTask()
        return null
    }

    companion object {
        /**
         * Copy all media items from the old SQLite database to the local media repository.
         */
        fun runTask() {
            // execute() runs on AsyncTask's default serial executor, so this queues behind other
            // serially executed tasks.
            MigrateLocalMediaItemsTask().execute()
        }
    }
}
