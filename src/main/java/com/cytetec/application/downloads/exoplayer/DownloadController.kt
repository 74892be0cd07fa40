package com.cytetec.application.downloads.exoplayer

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse
import com.brabelio.fandangonow.android.data.model.DownloadStartParams
import com.brabelio.fandangonow.android.data.model.DownloadState
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult
import com.brabelio.fandangonow.android.utils.AdminDataStorageUtils
import com.brabelio.fandangonow.android.utils.BuildConfigUtils
import com.brabelio.fandangonow.android.utils.DownloadFileTask
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.util.MimeTypes
import com.cytetec.application.R
import com.cytetec.application.analytics.BrabelioNowAnalyticsTracker
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.data.repository.LocalMediaRepo
import com.cytetec.application.di.AppComponent
import com.cytetec.application.network.ImageProxy
import com.cytetec.application.ui.dialog.DownloadNeedSpaceDialogFragment
import com.cytetec.application.utils.ModuleUtils
import io.fabric.sdk.android.services.concurrency.AsyncTask
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Controller for starting, pausing, resuming and removing downloads and for fetching their related files
 */
class DownloadController(val context: Context) : CoroutineScope {

    /**
     * Every coroutine this controller launches is a child of this job, so cancelling it stops them
     * all. It is a plain Job, so an uncaught failure in one child cancels the job and every later
     * launch.
     */
    val controllerJob: CompletableJob = Job()
    // coroutines of this controller run on the background thread pool
    override val coroutineContext: CoroutineContext
        get() = AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher() + controllerJob

    val DOWNLOAD_ANALYTICS_EVENT_REMOVE = "REMOVE"
    val DOWNLOAD_ANALYTICS_EVENT_CLEANUP = "CLEANUP"
    val DOWNLOAD_ANALYTICS_EVENT_STOP = "STOP"
    val DOWNLOAD_ANALYTICS_EVENT_INIT = "INIT"
    val DOWNLOAD_ERROR = "Error"

    val SUBTITLE_FILENAME = "subtitle.srt"

    val BIF_FILE_EXTENSION = ".bif"

    private val INIT_NO_ERROR_MESSAGE: Long = 91009100
    private val INIT_NO_RESPONSE_ERROR_CODE: Long = 91009101
    private val INIT_NO_URI: Long = 91009102
    internal val INIT_NOT_ENOUGH_DISK_SPACE: Long = 91009103
    internal val INIT_TRACK_MISSING: Long = 91009104
    internal val INIT_MANIFEST_PARSE_ERROR: Long = 91009105

    /**
     * All four maps are keyed by contentId. An entry is dropped when its task completes or when
     * the stop methods cancel it.
     */
    val biffTasks: MutableMap<String, DownloadFileTask> = HashMap()
    val subtitleTasks: MutableMap<String, DownloadFileTask> = HashMap()
    val posterTasks: MutableMap<String, DownloadFileTask> = HashMap()
    val licenseTasks: MutableMap<String, LicenseDownloadTask> = HashMap()

    internal val mediaRepo: LocalMediaRepo
        get() = AppComponent.instance.localMediaRepo

    /**
     * Create an instance of [BrabelioNowAnalyticsTracker] with the information supplied
     *
     * @param media           download media item to retrieve data from for analytics tracking
     * @param event           event that was initiated, used in analytics tracking pageLevel4 data
     * @param downloadPercentage download progress, only tracked when above -1
     */
    private fun createVideoDownloadTracker(media: LocalMedia?, event: String, downloadPercentage: Float, errorCode: Long, errorMessage: String?): BrabelioNowAnalyticsTracker {
        val videoDownloadEventTracker = BrabelioNowAnalyticsTracker()
        videoDownloadEventTracker.setPageName("download")
        videoDownloadEventTracker.setPageType("download")
        videoDownloadEventTracker.setPageLevel3("download_content")
        videoDownloadEventTracker.setPageLevel4(event) // e.g, Remove

        // Zero or negative codes mean no error and are left off the tracker.
        if (errorCode > 0) {
            videoDownloadEventTracker.setErrorCode(errorCode.toString())
        }

        // Null or empty messages are left off the tracker.
        if (!TextUtils.isEmpty(errorMessage)) {
            videoDownloadEventTracker.setErrorMessage(errorMessage)
        }

        if (media != null) {
            Logout.d("trackAnalyticsEvent", media.title + " event " + event +
                    " errorcode " + errorCode + " error message " + errorMessage + " " + downloadPercentage)

            videoDownloadEventTracker.setPageLevel2(media.title)

            videoDownloadEventTracker.contentId = media.contentId
            videoDownloadEventTracker.setContentType(media.contentType)
            videoDownloadEventTracker.setTitle(media.title)
            videoDownloadEventTracker.setDownloadQuality(media.definition)
            videoDownloadEventTracker.setHasDts(false)

            // get data information and include in analytics tracking
            val startTime = AdminDataStorageUtils.getInstance().getDownloadStart(media.contentId)
            var completeTime = AdminDataStorageUtils.getInstance().getDownloadComplete(media.contentId)
            // if the download has started but not completed, measure up to now
            if (completeTime == 0L && startTime > 0) {
                completeTime = System.currentTimeMillis()
            }
            val downloadTime = completeTime - startTime

            var downloadPauseDuration  = AdminDataStorageUtils.getInstance().getDownloadPauseDuration(media.contentId)
            val pauseStartTime = AdminDataStorageUtils.getInstance().getDownloadPauseStart(media.contentId)
            // A pause still in progress, meaning a start is stored with no stored duration, is
            // measured up to the current time.
            if (pauseStartTime > 0 && downloadPauseDuration == 0L) {
                downloadPauseDuration = System.currentTimeMillis() - pauseStartTime
            }

            videoDownloadEventTracker.setDownloadTime(downloadTime)
            videoDownloadEventTracker.setDownloadPausedTime(downloadPauseDuration)
            videoDownloadEventTracker.setDownloadMediaLength(
                    AdminDataStorageUtils.getInstance().getDuration(media.contentId))
        }

        // only send if it has been set so including in analytics tracking would be valid
        if (downloadPercentage > -1) {
            videoDownloadEventTracker.setDownloadPercentage(downloadPercentage)
        }

        return videoDownloadEventTracker

    }

    /**
     * Downloads the bif file is referenced by the LocalMedia passed in.
     * @param item LocalMedia that will be used to download the bif file
     */
    private fun getBiffForItem(item: LocalMedia) {
        // A bif is fetched only when the item has a bif url. An empty or null url starts no task.
        if (!TextUtils.isEmpty(item.biffUrl)) {
            val localPath =
                    DownloadUtils.getLocalDownloadFilePath(item) + "/" + item.contentId + BIF_FILE_EXTENSION
            val task = object : DownloadFileTask() {
                override fun doInBackground(vararg params: String?): RequestResult {

                    try {
                        // create local file if it doesn't already exist
                        val file = File(localPath)
                        if (!file.exists()) {
                            file.parentFile?.mkdirs()
                            file.createNewFile()
                        }
                    } catch (ie: IOException) {
                        ie.printStackTrace()
                        return RequestResult.Failure(ie)
                    }

                    // The bif url and path are taken from the item and the enclosing scope, not
                    // from params. The execute call passes the same two values.
                    return super.doInBackground(item.biffUrl, localPath)
                }

                override fun onPostExecute(result: RequestResult) {
                    // The entry is removed first, so a later stop call never cancels a task that
                    // has already finished.
                    biffTasks.remove(item.contentId)

                    // A cancelled task leaves the database untouched, so stop and remove calls
                    // can't be undone by a late completion.
                    if (result is RequestResult.Success && !this.isCancelled) {
                        // update biff path in local database
                        mediaRepo.updateBiffLocalPath(item.contentId, localPath)
                    } else if (!this.isCancelled) {
                        val reason = (result as RequestResult.Failure).reason as Exception
                        // don't retry if the url is malformed
                        if (reason is MalformedURLException) {
                            return
                        }

                        if (TextUtils.isEmpty(item.biffUrl)) {
                            // "1" marks the biff file as still downloading
                            mediaRepo.updateBiffLocalPath(item.contentId, "1")
                            // try again since the item has no biff url
                            getBiffForItem(item)
                        } else {
                            // empty string marks the biff file download as failed
                            mediaRepo.updateBiffLocalPath(item.contentId, "")
                        }
                    }
                }
            }

            biffTasks[item.contentId] = task

            biffTasks[item.contentId]?.execute(item.biffUrl, localPath)
        }
    }


    /**
     * Downloads the Drm license information for the LocalMedia item referenced by the assetId passed in.
     * @param assetInfoId assetId that will be used to download the drm license information
     */
    private fun getLicense(assetInfoId: String) {
        val task = object : LicenseDownloadTask() {
            override fun onPostExecute(response: RequestResult) {
                licenseTasks.remove(assetInfoId)
                if (response is RequestResult.Failure) {
                    val errorMessage = response.reason
                    // update number of failures in database
                    val localMedia = mediaRepo.getLocalMediaForContentId(assetInfoId)

                    if (localMedia != null) {
                        val updatedFailureCount = localMedia.numberOfFailedLicenseAttempts + 1
                        mediaRepo.updateFailedLicenseAttemps(assetInfoId, updatedFailureCount)
                    }

                    val updatedMediaItem = mediaRepo.getLocalMediaForContentId(assetInfoId)

                    if (updatedMediaItem != null) {
                        val failedLicenseAttemptCount = updatedMediaItem.numberOfFailedLicenseAttempts

                        // The failure count is read back after the increment. From a count of 0,
                        // failures one and two retry, and the third failure reaches 3 and removes
                        // the download. The count lives in the database, so earlier failures for
                        // the same contentId count toward the limit.
                        if (failedLicenseAttemptCount < 3) {
                            // re-attempt to get license
                            if (!errorMessage?.equals("FAILURE_UNSUPPORTED_EXCEPTION")!!) {
                                getLicense(assetInfoId)
                            } else {
                                // unsupported items are removed as downloads
                                removeDownload(assetInfoId)
                            }
                        } else {
                            // Once the retry limit is reached the download is removed, and a
                            // breadcrumb is sent only for the four known failure reasons.
                            removeDownload(assetInfoId)

                            if (errorMessage == "FAILURE_NULL_LICENSE") {
                                val nullLicenseBreadcrumb = Exception("download license failure FAILURE_NULL_LICENSE")
                                Crashlytics.logException(nullLicenseBreadcrumb)
                            } else if (errorMessage == "FAILURE_INTERRUPTED_EXCEPTION") {
                                val interruptedExceptionBreadcrumb = Exception("download license failure FAILURE_INTERRUPTED_EXCEPTION")
                                Crashlytics.logException(interruptedExceptionBreadcrumb)
                            } else if (errorMessage == "FAILURE_DRM_SESSION_EXCEPTION") {
                                val drmSessionExceptionBreadcrumb = Exception("download license failure FAILURE_DRM_SESSION_EXCEPTION")
                                Crashlytics.logException(drmSessionExceptionBreadcrumb)
                            } else if (errorMessage == "FAILURE_UNSUPPORTED_EXCEPTION") {
                                val unsupportedExceptionBreadcrumb = Exception("download license failure FAILURE_UNSUPPORTED_EXCEPTION")
                                Crashlytics.logException(unsupportedExceptionBreadcrumb)
                            }
                        }
                    }
                    // successful responses need no handling here
                }

            }
        }

        licenseTasks[assetInfoId] = task
        licenseTasks[assetInfoId]?.execute(assetInfoId)
    }

    // Downloads the poster image to a local file location
    private fun getPoster(item: LocalMedia) {
        val width = context.resources.getDimensionPixelSize(R.dimen.movie_media_details_image_width)
        val height = context.resources.getDimensionPixelSize(R.dimen.movie_media_details_image_height)

        val localPath = DownloadUtils.getLocalDownloadFilePath(item) + "/" + item.contentId + DownloadUtils.IMAGE_EXTENSION
        // The poster url is built from the contentId and the detail image size, so unlike bif and
        // subtitles a poster is always attempted.
        val posterUrl = ImageProxy.getInstance().getImageURL(item.contentId, width, height, 65).toString()
        val task = object : DownloadFileTask() {

            override fun doInBackground(vararg params: String?): RequestResult {

                try {
                    // create local file if it doesn't already exist
                    val file = File(localPath)
                    if (!file.exists()) {
                        file.parentFile?.mkdirs()
                        file.createNewFile()
                    }
                } catch (ie: IOException) {
                    ie.printStackTrace()
                    return RequestResult.Failure(ie)
                }

                return super.doInBackground(params[0], params[1])
            }

            override fun onPostExecute(result: RequestResult) {
                // Remove reference to the task so a cancel doesn't get called
                posterTasks.remove(item.contentId)

                if (result is RequestResult.Success && !this.isCancelled) {
                    // update poster path in local database
                    mediaRepo.updatePosterPath(item.contentId, localPath)
                } else if (!this.isCancelled) {
                    val reason = (result as RequestResult.Failure).reason as Exception
                    // don't retry if the url is malformed
                    if (reason is MalformedURLException) {
                        return
                    }

                    if (TextUtils.isEmpty(item.posterFilePath)) {
                        // "1" marks the poster as still downloading
                        mediaRepo.updatePosterPath(item.contentId, "1")
                        // try again since the item has no local poster path
                        getPoster(item)
                    } else {
                        // empty string marks the poster download as failed
                        mediaRepo.updatePosterPath(item.contentId, "")
                    }
                }
            }
        }

        posterTasks[item.contentId] = task

        posterTasks[item.contentId]?.execute(posterUrl, localPath)
    }

    /**
     * Downloads the subtitles file is referenced by the LocalMedia passed in.
     * @param item LocalMedia that will be used to download the subtitles file
     */
    private fun getSubtitles(item: LocalMedia) {
        // Subtitles are fetched only when a captions url is present. The file is always named
        // subtitle.srt inside the item's download folder.
        if (!TextUtils.isEmpty(item.captionsUrl)) {
            val localPath =
                    DownloadUtils.getLocalDownloadFilePath(item) + "/" + SUBTITLE_FILENAME
            val task = object : DownloadFileTask() {
                override fun doInBackground(vararg params: String?): RequestResult {

                    try {
                        // create local file if it doesn't already exist
                        val file = File(localPath)
                        if (!file.exists()) {
                            file.parentFile?.mkdirs()
                            file.createNewFile()
                        }
                    } catch (ie: IOException) {
                        ie.printStackTrace()
                        return RequestResult.Failure(ie)
                    }

                    return super.doInBackground(params[0], params[1])
                }

                override fun onPostExecute(result: RequestResult) {
                    // Remove reference to the task so a cancel doesn't get called
                    subtitleTasks.remove(item.contentId)

                    if (result is RequestResult.Success && !this.isCancelled) {
                        // update captions path in local database
                        mediaRepo.updateCaptionsPath(item.contentId, localPath)
                    } else if (!this.isCancelled) {
                        val reason = (result as RequestResult.Failure).reason as Exception
                        // don't retry if the url is malformed
                        if (reason is MalformedURLException) {
                            return
                        }

                        if (TextUtils.isEmpty(item.captionsFilePath)) {
                            // "1" marks the captions as still downloading
                            mediaRepo.updateCaptionsPath(item.contentId, "1")
                            // try again since the item has no local captions path
                            getSubtitles(item)
                        } else {
                            // empty string marks the captions download as failed
                            mediaRepo.updateCaptionsPath(item.contentId, "")
                        }
                    }
                }
            }

            subtitleTasks[item.contentId] = task

            subtitleTasks[item.contentId]?.execute(item.captionsUrl, localPath)
        }
    }

    /**
     * Returns 0 for a null or empty runtime and for a first token it can't read.
     */
    internal fun getTotalRuntimeInSec(item: DownloadStartParams): Float {
        var totalDuration = 0f
        if (!TextUtils.isEmpty(item.runtime)) {
            // calculate based on runtime from item
            val split = Regex(" ").split(item.runtime!!, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            val time = split[0]

            if (time.contains(":")) {
                val timeSplit = Regex(":").split(time, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                // The token is read as minutes:seconds, and any further parts are ignored.
                // Example: "1:30" gives 1 * 60 + 30 = 90 seconds.
                val timeInMinToSec = java.lang.Float.parseFloat(timeSplit[0]) * 60
                val sec = java.lang.Float.parseFloat(timeSplit[1])

                totalDuration += timeInMinToSec + sec
            } else if (split[0].matches("[0-9]+".toRegex())) {
                totalDuration += java.lang.Float.parseFloat(split[0]) * 60
            }
        }
        return totalDuration
    }

    /**
     * Method to call when download for an item starts
     *
     * @param contentId contentId for the media being downloaded
     */
    internal fun startTasksForDownload(contentId: String) {
        // Nothing is started when no local record exists for the contentId.
        val localMedia = mediaRepo.getLocalMediaForContentId(contentId)

        if (localMedia != null) {
            // get DRM Key for item in background task
            getLicense(localMedia.contentId)
            // fetch biff file and save to disk
            getBiffForItem(localMedia)
            // fetch caption file and save to disk
            getSubtitles(localMedia)
            // fetch poster
            getPoster(localMedia)
        }
    }

    private fun stopAllTasksForDownloads() {
        for (downloadFileTask in biffTasks.values) {
            downloadFileTask.cancel(true)
        }
        biffTasks.clear()

        for (licenseDownloadTask in licenseTasks.values) {
            licenseDownloadTask.cancel(true)
        }
        licenseTasks.clear()

        for (downloadFileTask in posterTasks.values) {
            downloadFileTask.cancel(true)
        }
        posterTasks.clear()

        for (downloadFileTask in subtitleTasks.values) {
            downloadFileTask.cancel(true)
        }
        subtitleTasks.clear()
    }

    /**
     * Each entry is removed before it is cancelled, so the maps never hold a cancelled task.
     */
    private fun stopTasksForDownload(contentId: String) {
        val downloadFileTask = biffTasks.remove(contentId)
        downloadFileTask?.cancel(true)

        val licenseDownloadTask = licenseTasks.remove(contentId)
        licenseDownloadTask?.cancel(true)

        val posterTask = posterTasks.remove(contentId)
        posterTask?.cancel(true)

        val subtitleTask = subtitleTasks.remove(contentId)
        subtitleTask?.cancel(true)
    }

    /**
     * Both sizes are stored in KB. The callers truncate the estimates to Int.
     */
    internal fun storeFileDownloadSize(contentId: String, audioTrackSizeInKb: Int, videoTrackSizeInKb: Int) {
        mediaRepo.updateAudioTrackFileSizeInKb(contentId, audioTrackSizeInKb)
        mediaRepo.updateVideoTrackFileSizeInKb(contentId, videoTrackSizeInKb)
    }

    /**
     * Track download analytics events such as remove, cleanup, etc
     *
     * @param event    type of event being tracked, ie: remove, cleanup, etc
     * @param errorCode Error code
     * @param errorMessage Error message
     */
    private fun trackAnalyticsEvent(media: LocalMedia?, event: String, downloadPercentage: Float, errorCode: Long, errorMessage: String?) {
        val trackers = ArrayList<BrabelioNowAnalyticsTracker>()
        val analyticsTracker = createVideoDownloadTracker(media, event, downloadPercentage, errorCode, errorMessage)
        trackers.add(analyticsTracker)
        // The event is sent as a batch of one tracker.
        AppComponent.instance.brabelioNowAnalyticsService.trackBrabelioNowAnalyticsBatch(trackers, null)
    }

    /**
     * The blocking network call is moved onto the controller's pool. A null result counts as a
     * failed attempt for the retry loop in startDownload.
     */
    suspend fun getDetails(contentId: String): FullDetailResponse? {
        return withContext(coroutineContext) {
            return@withContext AppComponent.instance.detailsService.getDetailsFromNetworkBlocking(contentId)
        }
    }

    /**
     * The blocking device media call runs on the pool. A null result makes startDownload try
     * again, up to four times.
     */
    suspend fun getDeviceMedia(contentId: String): DeviceMediaResponse? {
        return withContext(coroutineContext) {
            return@withContext AppComponent.instance.deviceMediaService.getDownloadUrlBlocking(contentId,
                    BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X"))
        }
    }

    /**
     * Pauses all downloads in progress
     */
    fun pauseDownloads() {
        // Send a pause downloads command to the DownloadService
        DownloadService.sendPauseDownloads(
                context,
                ExoDownloadServiceA::class.java,  /* foreground= */
                true)
    }

    /**
     * Removes all the required files and resets the state of the app to not be able to find any already downloaded files
     */
    fun removeAllDownloads() {
        launch {
            // Tasks are cancelled before the files and the repo are wiped. Cancelled tasks skip
            // their database writes, so no path is written into rows that are being deleted.
            stopAllTasksForDownloads()

            val activeDownloadsManager = AppComponent.instance.downloadComponents.downloadManager
            activeDownloadsManager?.removeAllDownloads()

            DownloadUtils.deleteAllDownloadFiles()

            AppComponent.instance.localMediaRepo.deleteAll()
        }
    }

    /**
     * Removes the track for the id passed in, uses it to get the corresponding
     * assetInfo object and remove that from local database, also removes downloaded files
     * from disk.
     * @param contentId id to be used to identify what to remove
     */
    fun removeDownload(contentId: String) {
        launch {

            val activeDownloadsManager = AppComponent.instance.downloadComponents.downloadManager
            val downloadManagerStatus = activeDownloadsManager?.downloadIndex
            val task = downloadManagerStatus?.getDownload(contentId)

            // tell the download service to remove the download
            if (task != null) {
                // The remove command is sent only when the download manager knows this contentId.
                // Local files and the record are removed either way.
                DownloadService.sendRemoveDownload(
                        context,
                        ExoDownloadServiceA::class.java,  /* foreground= */
                        task.request.id,
                        true)
            }

            val localMedia = mediaRepo.getLocalMediaForContentId(contentId)

            if (localMedia != null) {
                // remove media item off disk and remove from live local database
                DownloadUtils.deleteFilesForPath(File(DownloadUtils.getLocalDownloadFilePath(localMedia)))
                mediaRepo.deleteByContentId(contentId)
            }

            // remove all previously running tasks in case they're still running
            stopTasksForDownload(contentId)
        }
    }

    /**
     * Remove only downloads that haven't started downloading yet, this removes them only
     * from the local repository
     *
     * @param errorMessage message logged and tracked for the failure
     * @param errorCode code tracked for the failure
     */
    fun removeDownloadThatFailedToStart(contentId: String, errorMessage: String, errorCode: Long) {

        // All of this runs on the pool except the state reset, which is posted to the main thread.
        // Files are deleted only when a local record exists.
        launch {
            val localMedia = mediaRepo.getLocalMediaForContentId(contentId)

            if (localMedia != null) {
                // Resets the shown state to DOWNLOADABLE with 0 progress on the main thread. The
                // database and file cleanup continue on the pool.
                launch(Dispatchers.Main) {
                    AppComponent.instance.downloadComponents.downloadTracker?.getUpdateLiveData(localMedia.contentId)?.setValue(DownloadState(DownloadStatus.DOWNLOADABLE, 0, true))
                }

                // remove media item from local database
                mediaRepo.delete(localMedia)

                // log the error
                ModuleUtils.logDownloadEvent(
                        DOWNLOAD_ERROR,
                        errorMessage,
                        localMedia,
                        null)

                //Send analytics for download that failed to start
                trackAnalyticsEvent(localMedia, DOWNLOAD_ERROR, -1F, errorCode, errorMessage)

                // only remove directory if download didn't start successfully
                DownloadUtils.deleteFilesForPath(File(DownloadUtils.getLocalDownloadFilePath(localMedia)))
            }
            // remove all previously running tasks in case they're still running
            stopTasksForDownload(contentId)
        }
    }

    /**
     * Resumes all active downloads
     */
    fun resumeDownloads() {
        // Send a resume downloads command to the DownloadService
        DownloadService.sendResumeDownloads(
                context,
                ExoDownloadServiceA::class.java,  /* foreground= */
                true)
    }

    /**
     * Starts a background task to add a new download and retrieve and store its related information in storage,
     * such as license keys, biff files, captions, poster art. Caption and biff file urls are saved in the local
     * database, and the related files are fetched by background tasks once the download has been added.
     * @param params  media params for media to be downloaded
     * @param activityContext context to be used for displaying dialogs if need upon launching of download
     */
    fun startDownload(params: DownloadStartParams,
                      activityContext: Context) {


        // Create record for this assetInfo
        AppComponent.instance.downloadComponents.downloadTracker?.downloadStarted(params.contentId)
        // The record is inserted before any background work, so removeDownloadThatFailedToStart
        // can find and delete it on every failure path below.
        mediaRepo.insert(params)

        launch {

            // fetch DEVICE MEDIA url
            var deviceMediaObject: DeviceMediaResponse? = null

            // 0..3 gives four attempts. The loop stops at the first non-null response.
            for (i in 0..3) { // attempting same request up to 4 times when API fails everytime
                deviceMediaObject = getDeviceMedia(params.contentId)
                if (deviceMediaObject != null) {
                    break
                }
            }

            // A response without a url is treated the same as no response: the inserted record is
            // removed again and no helper is prepared.
            if (deviceMediaObject?.url != null) {
                mediaRepo.updateManifestRemoteUrl(params.contentId, deviceMediaObject.url)
                mediaRepo.updateDrmType(params.contentId, deviceMediaObject.drmType)
                mediaRepo.updateDefinition(params.contentId, deviceMediaObject.definition)
                // captions url is set from device media
                if (deviceMediaObject.settings != null) {
                    if (deviceMediaObject.settings!!.captions != null && deviceMediaObject.settings!!.captions!!.url != null) {
                        mediaRepo.updateCaptionsRemoteUrl(params.contentId, deviceMediaObject.settings!!.captions!!.url)
                    }

                    if (deviceMediaObject.settings!!.imageStills != null) {
                        mediaRepo.updateBiffRemoteUrl(params.contentId, deviceMediaObject.settings!!.imageStills)
                    }
                }
            } else {
                removeDownloadThatFailedToStart(params.contentId,
                        "There was an issue getting details for the title",
                        INIT_NOT_ENOUGH_DISK_SPACE)
                return@launch
            }


            // The helper and its callbacks are set up on the main thread. Work that blocks is
            // launched back onto the pool from there.
            launch(Dispatchers.Main) {
                val mediaItem = Uri.parse(deviceMediaObject.url)

                val downloadHelper = DownloadHelper.forDash(context, mediaItem, AppComponent.instance.downloadComponents.buildDataSourceFactory(), DefaultRenderersFactory(context))
                downloadHelper.prepare(object : DownloadHelper.Callback {
                    override fun onPrepared(helper: DownloadHelper?) {
                        // add track logic

                        val downloadSelection = UserUtils.getDownloadQualitySelection()

                        val keyList = ArrayList<StreamKey>()
                        // video stream keys by bitrate
                        val videoBitratesKeys = HashMap<Int, StreamKey>()
                        // video formats by bitrate
                        val videoBitratesKeysTemp = HashMap<Int, Format>()

                        var hasAudio = false
                        var hasVideo = false

                        // A runtime of 0 seconds is possible when the runtime text can't be read.
                        val runtimeInSec = getTotalRuntimeInSec(params)
                        var audioFormat: Format? = null

                        // selected video format, used with the audio format to compare the download size to the space on disk
                        var videoStreamKeySelected: Format? = null

                        // find the audio track and collect the video tracks
                        for (i in 0 until helper?.periodCount!!) {
                            // get track group
                            val trackGroupArray = helper.getTrackGroups(i)
                            // for each track group in trackGroupArray
                            for (trackGroup in 0 until trackGroupArray.length) {
                                val group = trackGroupArray.get(trackGroup)

                                for (trackGroupIndex in 0 until group.length) {

                                    // Only the first track in an "audio/mp4" container with codecs "mp4a.40.2" is
                                    // kept. hasAudio stops later matching tracks from adding more
                                    // audio keys.
                                    if (group.getFormat(trackGroupIndex).containerMimeType != null &&
                                            (group.getFormat(trackGroupIndex).containerMimeType == "audio/mp4" && !hasAudio) &&
                                            group.getFormat(trackGroupIndex).codecs != null &&
                                            group.getFormat(trackGroupIndex).codecs == "mp4a.40.2") {
                                        // The stream key is built from the three loop indices of
                                        // this track.
                                        keyList.add(StreamKey(i, trackGroup, trackGroupIndex))
                                        hasAudio = true
                                        audioFormat = group.getFormat(trackGroupIndex)
                                    }

                                    if (group.getFormat(trackGroupIndex).containerMimeType != null && group.getFormat(trackGroupIndex).containerMimeType == "video/mp4") {
                                        // Video tracks are keyed by bitrate, so a later track with the
                                        // same bitrate replaces the earlier one in both maps. The two
                                        // maps always hold the same keys.
                                        videoBitratesKeys[group.getFormat(trackGroupIndex).bitrate] = StreamKey(i, trackGroup, trackGroupIndex)
                                        videoBitratesKeysTemp[group.getFormat(trackGroupIndex).bitrate] = group.getFormat(trackGroupIndex)
                                    }
                                }
                            }
                        }
                        // set video bitrate

                        val arraySet = ArrayList(videoBitratesKeys.keys)
                        // Parity of the bitrate count decides the center: an even count uses half
                        // the size, an odd count uses half rounded down plus one.
                        val evenNumberOfBitrates = if (videoBitratesKeys.size % 2 == 0) true else false
                        // given bitrate array size calculate which bitrate to use for middle quality and if sd or hd is desired by user

                        val highQualityIndexPosition = videoBitratesKeys.size / 2
                        val middleQualityIndexPosition = (videoBitratesKeys.size / 4)

                        val centerIndexPosition = if (evenNumberOfBitrates) {
                            highQualityIndexPosition
                        } else {
                            highQualityIndexPosition + 1
                        }

                        // the first bitrate is used when no quality was chosen
                        var bitrateIndexChosen = 0

                        var hasDownloadQualityBeenSet = false
                        // select the bitrate for the quality chosen by the user
                        if (downloadSelection != null) {
                            when (downloadSelection) {
                                "High Definition (HD)" -> {
                                    // Worked example: with 4 bitrates, highQualityIndexPosition is
                                    // 2, middleQualityIndexPosition is 1 and the center is 2, so
                                    // HD picks position 3. With 5 bitrates the center is 3 and HD
                                    // picks position 4. With 3 bitrates the middle offset is 0, so
                                    // HD and SD both pick position 2.
                                    bitrateIndexChosen = centerIndexPosition + middleQualityIndexPosition
                                    keyList.add(videoBitratesKeys[arraySet[bitrateIndexChosen]]!!)
                                    Logout.e("bitrate used", "" + arraySet[bitrateIndexChosen])
                                    hasDownloadQualityBeenSet = true
                                }

                                "Standard Definition (SD)" -> {
                                    // middle quality selected
                                    bitrateIndexChosen = centerIndexPosition - middleQualityIndexPosition
                                    keyList.add(videoBitratesKeys[arraySet[bitrateIndexChosen]]!!)
                                    Logout.e("bitrate used", "" + arraySet[bitrateIndexChosen])
                                    hasDownloadQualityBeenSet = true
                                }
                            }
                        }

                        // don't attempt to set video bitrate, we don't know what the quality the user wants

                        videoStreamKeySelected = videoBitratesKeysTemp[arraySet[bitrateIndexChosen]]

                        // Sizes are estimated from the runtime in whole seconds and the chosen
                        // audio and video formats, then stored before the disk check.
                        storeFileDownloadSize(
                                params.contentId,
                                DownloadUtils.getAudioFileSizeInKb(runtimeInSec.toLong(), audioFormat).toInt(),
                                DownloadUtils.getVideoFileSizeInKb(
                                        runtimeInSec.toLong(),
                                        videoBitratesKeysTemp[arraySet[bitrateIndexChosen]]).toInt())

                        // hasVideo is true only when a known quality string matched and a video
                        // key was added. With no selection, or an unrecognised one, the start is
                        // undone below as a missing track, even though video tracks were found.
                        hasVideo = hasDownloadQualityBeenSet

                        var roomOnDisk = DownloadUtils.getSpaceLeftOnDiskInGb()
                        val totalDownloadSize = DownloadUtils.getTotalDownloadSizeInGb(runtimeInSec, audioFormat, videoStreamKeySelected)

                        Logout.e("download size", "room on disk:$roomOnDisk totalDownloadSize:$totalDownloadSize")

                        // remove .5 GB space for downloading so we can make sure this download fits and leaves space still.
                        if (roomOnDisk > .5f) {
                            roomOnDisk = roomOnDisk - .5f
                        }

                        // The check is strict, so an estimate exactly equal to the remaining room
                        // is refused.
                        if (roomOnDisk > totalDownloadSize) {
                            if (hasAudio && hasVideo) {
                                // fetch the details in the background before adding the download
                                this@DownloadController.launch {
                                    // try getting details up to 4 times, remove the download if every attempt fails
                                    for (attempts in 0..3) {
                                        val fullDetails = getDetails(params.contentId)
                                        if (fullDetails != null) {
                                            // save full details JSON to database
                                            mediaRepo.updateFullDetails(
                                                    params.contentId,
                                                    AppComponent.instance.gson.toJson(fullDetails))
                                            // The request id is the contentId, the same key used
                                            // for the local record, the task maps and the removal
                                            // lookup.
                                            val request = DownloadRequest.Builder(params.contentId, mediaItem).setMimeType(MimeTypes.APPLICATION_MPD).setStreamKeys(keyList).build()
                                            DownloadService.sendAddDownload(
                                                    context,
                                                    ExoDownloadServiceA::class.java,
                                                    request,
                                                    true)
                                            // The license, bif, subtitle and poster tasks start
                                            // only after the add command is sent and the full
                                            // details are saved.
                                            startTasksForDownload(params.contentId)
                                            return@launch
                                        }
                                        Logout.e("details call failed", "count " + attempts)

                                        // Only the fourth failed attempt (attempts == 3) undoes
                                        // the start, so there are four details calls at most.
                                        if (attempts == 3) {
                                            removeDownloadThatFailedToStart(params.contentId,
                                                    "There was an issue getting details for the title",
                                                    INIT_NOT_ENOUGH_DISK_SPACE)
                                        }
                                    }
                                }
                            } else {
                                // audio and/or video is missing, which means we can't download this title.
                                removeDownloadThatFailedToStart(params.contentId,
                                        "audio or video track missing in the manifest or couldn't be found",
                                        INIT_TRACK_MISSING)
                            }
                        } else {
                            // room on disk shown in the dialog, a fixed small value when it is negative
                            val roomOnDiskForNeedSpaceDialog: Float
                            // A negative room value is never shown. The dialog gets a fixed small
                            // value instead.
                            if (roomOnDisk < 0) {
                                roomOnDiskForNeedSpaceDialog = .18f
                            } else {
                                roomOnDiskForNeedSpaceDialog = roomOnDisk
                            }
                            // show not enough space to download dialog
                            DownloadNeedSpaceDialogFragment.showNeedSpaceMessage(params.title, roomOnDiskForNeedSpaceDialog, totalDownloadSize, activityContext)

                            removeDownloadThatFailedToStart(params.contentId,
                                    "not enough space on disk",
                                    INIT_NOT_ENOUGH_DISK_SPACE)
                        }
                    }

                    // Any failure to prepare the manifest undoes the start, the same way a missing
                    // track does.
                    override fun onPrepareError(helper: DownloadHelper?, e: IOException?) {
                        // if there was an issue collecting the download info just treat it as an error
                        removeDownloadThatFailedToStart(params.contentId,
                                "There was an error getting or parsing the manifest using the helper",
                                INIT_MANIFEST_PARSE_ERROR)
                    }
                })
            }
        }

    }
}
