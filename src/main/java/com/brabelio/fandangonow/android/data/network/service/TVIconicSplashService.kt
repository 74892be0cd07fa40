/*
 * Downloads a portrait and a landscape iconic image for the newest release and stores them as the
 * splash files for the next start, together with a content title. On start, the service requests a
 * one-item new releases list. It then requests the catalog images of that item and picks the
 * iconic images by comparing width to height. Their URLs go in a Bundle to a handler on a
 * background HandlerThread, which adds display-based size parameters, streams each image into a
 * ".tmp" file and stores the title. If no save recorded a failure, that handler messages a second
 * handler on the main looper, which deletes the old files, renames the temporary ones into place
 * and stops the service. Failures along the chain log to Crashlytics and stop the service.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.Surface
import android.view.WindowManager
import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImage
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImages
import com.brabelio.fandangonow.android.data.model.lists.MediaList
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.ExternalStorage
import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * TVIconicSplashService is responsible for fetching new iconic splash images to be used for the
 * next Android TV app start.
 */
class TVIconicSplashService : Service() {
    /**
     * Started in onCreate and quit in onDestroy; its looper runs RetrieveIconicHandler, so the
     * download and file writes stay off the main thread.
     */
    private var mHandlerThread: HandlerThread? = null

    /**
     * Created in onCreate; mCatalogImagesResponse dereferences it with !!, so it relies on
     * onCreate having run before any catalog response arrives.
     */
    private var mRetrieveIconicHandler: RetrieveIconicHandler? = null

    /**
     * Bound to the main looper; RetrieveIconicHandler reaches it through the service's weak
     * reference to post the final rename step.
     */
    private var mRenameIconicHandler: RenameIconicHandler? = null

    /**
     * First step of the chain, answering the request made in onStartCommand.
     */
    private val mNewReleaseListResponse = object : NetworkResponseListener<MediaList> {
        override fun onNetworkErrorResponse(error: Error) {
            stopSelfLogError("ErrorResponse received while attempting to preload iconic images.")

        }

        override fun onNetworkResultResponse(result: MediaList?) {
            // Only the first list item is used, which matches the pageCount=1 request; a null or
            // empty list stops the service with the default message.
            if (result != null && result.items != null && result.items.isNotEmpty() && result.items[0] != null) {
                val latestNewRelease = result.items[0]
                // Second request: the image set of that item, under the configured catalog base.
                val catalogImagesUrl = ConfigurationProperties.getCatalog() + "/content/" + latestNewRelease.id + "/images"
                NetworkLayer().enqueue(catalogImagesUrl, CatalogImages::class.java, mCatalogImagesResponse)
            } else {
                stopSelfLogError(null)
            }
        }
    }

    /**
     * Second step of the chain, answering the catalog images request built from the first list
     * item.
     */
    private val mCatalogImagesResponse = object : NetworkResponseListener<CatalogImages> {
        override fun onNetworkErrorResponse(error: Error) {
            // No message is passed, so stopSelfLogError logs its default text.
            stopSelfLogError(null)
        }

        override fun onNetworkResultResponse(result: CatalogImages?) {
            var portraitImage: CatalogImage? = null
            var landscapeImage: CatalogImage? = null

            // An iconic image narrower than tall counts as portrait, and one that is square or
            // wider counts as landscape. A later match overwrites an earlier one until both slots
            // are filled, for example 1080x1920 then 1920x1080, and then the loop ends.
            for (catalogImage: CatalogImage in result!!.images) {
                if (catalogImage.type == "iconic") {
                    if (catalogImage.width < catalogImage.height) {
                        portraitImage = catalogImage
                    } else {
                        landscapeImage = catalogImage
                    }

                    if (portraitImage != null && landscapeImage != null) {
                        break
                    }
                }
            }

            // Both URLs must be present; the title sent on comes from the portrait image's
            // description only.
            if (portraitImage == null || portraitImage.url == null ||
                    landscapeImage == null || landscapeImage.url == null) {
                stopSelfLogError("Iconic portrait and/or landscape images were not found")
            } else {
                val bundle = Bundle()
                bundle.putString(IMAGE_PORTRAIT_URL, portraitImage.url)
                bundle.putString(IMAGE_LANDSCAPE_URL, landscapeImage.url)
                bundle.putString(CONTENT_TITLE, portraitImage.description)

                // Hands the store work to the background thread; this callback does no IO itself.
                val msg = mRetrieveIconicHandler!!.obtainMessage(MESSAGE_STORE)
                msg.data = bundle
                mRetrieveIconicHandler!!.sendMessage(msg)
            }
        }
    }

    override fun onCreate() {
        // Background priority keeps the image downloads from competing with UI work.
        mHandlerThread = HandlerThread("IconicSplashIO", Process.THREAD_PRIORITY_BACKGROUND)
        mHandlerThread!!.start()

        mRetrieveIconicHandler = RetrieveIconicHandler(mHandlerThread!!.looper)
        // Both handlers hold the service only weakly, so each checks get() for null before calling
        // into it.
        mRetrieveIconicHandler!!.setService(WeakReference(this))

        mRenameIconicHandler = RenameIconicHandler(mainLooper)
        mRenameIconicHandler!!.setService(WeakReference(this))
    }

    /**
     * Quitting the looper ends the download thread and drops any messages still queued on it.
     */
    override fun onDestroy() {
        //Does the service need to be told to stop?
        mHandlerThread!!.quit()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Each start enqueues a fresh list request; START_NOT_STICKY means the system does not
     * recreate the service if it is killed mid-run.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val networkLayer = NetworkLayer()
        networkLayer.enqueue(NEW_RELEASES_URL, MediaList::class.java, mNewReleaseListResponse)

        return Service.START_NOT_STICKY
    }

    /**
     * Logs the error message using Crashlytics and stops the service.
     *
     * @param errorMessage The error message to be logged. A default message will be
     * used if value is null.
     */
    private fun stopSelfLogError(errorMessage: String?) {
        // A null message falls back to the generic text, so every error path logs something.
        val message = errorMessage
                ?: "An error occurred while attempting to preload iconic images."
        Crashlytics.logException(Exception(message))
        stopSelf()
    }

    //STATIC ORGANIZATIONAL CLASSES
    private class RetrieveIconicHandler
    /**
     * Creates an IconicHandler whose messages are handled by the thread servicing `looper`.
     */
        (looper: Looper) : Handler(looper) {
        // Must be set through setService before a message arrives, because handleMessage and
        // saveImage dereference it with !!.
        private var service: WeakReference<TVIconicSplashService>? = null

        // Per-run flag: it is reset at the start of each MESSAGE_STORE and set by saveImage when
        // an exception is caught.
        private var saveFailed = false

        fun setService(service: WeakReference<TVIconicSplashService>) {
            this.service = service
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_STORE -> {
                    val data = msg.peekData()

                    if (data != null) {
                        // Each URL is sized for its own orientation before download.
                        val portraitImage = buildSizedImageUrl(data.getString(IMAGE_PORTRAIT_URL), ORIENTATION_PORTRAIT)
                        val landscapeImage = buildSizedImageUrl(data.getString(IMAGE_LANDSCAPE_URL), ORIENTATION_LANDSCAPE)

                        // Cleared here so a failure from an earlier message does not block this
                        // run's rename.
                        saveFailed = false
                        saveImage(portraitImage, IMAGE_NAME_PORTRAIT)
                        saveImage(landscapeImage, IMAGE_NAME_LANDSCAPE)

                        // The title is stored even when a save failed, while the images are only
                        // swapped in when both saves succeeded.
                        setSplashTitle(data.getString(CONTENT_TITLE))

                        // Rename only when no save failed and the service still exists; otherwise
                        // the ".tmp" files stay and the old splash files remain in place.
                        if (!saveFailed && service!!.get() != null) {
                            val renameHandlerMsg = service!!.get()!!.mRenameIconicHandler!!.obtainMessage(RenameIconicHandler.MESSAGE_RENAME)
                            service!!.get()!!.mRenameIconicHandler!!.sendMessage(renameHandlerMsg)
                        }
                    } else {
                        // A message without data ends the run and logs an error.
                        if (service!!.get() != null)
                            service!!.get()!!.stopSelfLogError("RetrieveIconicHandler was not provided with data")
                    }
                }
            }
        }

        /**
         * Build an image url to append to the base url of the image, taking into account the
         * dimensions of the device.
         *
         * @param baseUrl The base url to which the sizing parameter will be appended.
         * @param orientation ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
         * @return The image url with the size parameter, or the base url if it is not a valid URI.
         */
        private fun buildSizedImageUrl(baseUrl: String?, orientation: Int): String? {
            // Parsing only checks validity and whether a query exists; on a URISyntaxException the
            // error is logged and the unsized base URL is returned.
            var uri: URI? = null
            try {
                uri = URI(baseUrl)
            } catch (e: URISyntaxException) {
                Crashlytics.logException(e)
            }

            if (uri != null) {
                val wm = ContextUtil.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val referenceDimen = Point()

                // Gets the full display size, including system decorations.
                display.getRealSize(referenceDimen)

                // At 90 or 270 degrees the axes are swapped, so a reported 1080x1920 becomes
                // 1920x1080 before the sizes are built.
                if (Surface.ROTATION_0 != display.rotation && Surface.ROTATION_180 != display.rotation) {
                    val tmp = referenceDimen.x
                    referenceDimen.x = referenceDimen.y
                    referenceDimen.y = tmp
                }

                // Each axis is capped on its own; a 7680x4320 display requests 3840x2160.
                if (referenceDimen.x >= IMAGE_MAX_WIDTH)
                    referenceDimen.x = IMAGE_MAX_WIDTH
                if (referenceDimen.y >= IMAGE_MAX_HEIGHT)
                    referenceDimen.y = IMAGE_MAX_HEIGHT

                val sb = StringBuilder()
                // The size parameters let the image server resize the image.
                sb.append(baseUrl!!)

                // Chooses the separator so the parameters join an existing query instead of
                // starting a second one.
                if (uri.query == null)
                    sb.append('?')
                else
                    sb.append('&')

                sb.append(NOVA_PARAM_SIZES)
                // A TV's natural orientation is landscape, so landscape requests x-by-y and portrait
                // requests y-by-x. On a 1920x1080 display this gives "1920x1080" for landscape and
                // "1080x1920" for portrait.
                if (orientation == ORIENTATION_LANDSCAPE) {
                    sb.append(referenceDimen.x)
                    sb.append(NOVA_PARAM_WXH)
                    sb.append(referenceDimen.y)
                } else {
                    sb.append(referenceDimen.y)
                    sb.append(NOVA_PARAM_WXH)
                    sb.append(referenceDimen.x)
                }
                // A base URL with no query on a 1920x1080 display, landscape, ends as
                // "?sizes=1920x1080&no_frame=true&no_aspect=false".
                sb.append(NOVA_PARAM_NO_FRAME_TRUE)
                sb.append(NOVA_PARAM_NO_ASPECT_FALSE)

                return sb.toString()
            } else {
                return baseUrl
            }
        }

        /**
         * Saves an iconic image.
         *
         * @param uri      The url of the image.
         * @param fileName The file name given to the image.
         */
        private fun saveImage(uri: String?, fileName: String) {
            // With no write location the method returns without setting saveFailed, so the rename
            // step is still posted.
            val splashDir = ExternalStorage.getWriteLocation("/splash") ?: return

            // Writing to ".tmp" leaves the current splash file intact until RenameIconicHandler
            // swaps it in.
            val tmpFilePath = splashDir.absolutePath + "/" + fileName + ".tmp"

            var connection: HttpURLConnection? = null
            var inputStream: BufferedInputStream? = null
            var outputStream: FileOutputStream? = null

            try {
                // The connection is wrapped by Firebase Performance so the request is traced.
                connection = FirebasePerfUrlConnection.instrument(URL(uri).openConnection()) as HttpURLConnection
                inputStream = BufferedInputStream(connection.inputStream)
                outputStream = FileOutputStream(tmpFilePath)

                val buffer = ByteArray(BUFFER_SIZE)
                var bytesRead = 0
                // Copies in BUFFER_SIZE chunks until read returns -1 at end of stream.
                while (bytesRead != -1) {
                    bytesRead = inputStream.read(buffer)
                    if (bytesRead != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                }
            } catch (e: Exception) {
                // Flags the run and stops the service; handleMessage still calls saveImage for the
                // other image afterwards.
                Crashlytics.logException(e)
                saveFailed = true

                if (service!!.get() != null) {
                    service!!.get()!!.stopSelfLogError("Error saving image.")
                }
            } finally {
                // Runs on success and failure alike, so the connection and both streams are
                // released either way.
                if (connection != null) {
                    connection.disconnect()
                }

                try {
                    if (outputStream != null) {
                        outputStream.close()
                    }
                    if (inputStream != null) {
                        inputStream.close()
                    }
                } catch (e: Exception) {
                    // A failure while closing counts as a failed save too, because the ".tmp" file
                    // may be incomplete.
                    Crashlytics.logException(e)
                    saveFailed = true
                    if (service!!.get() != null) {
                        service!!.get()!!.stopSelfLogError("Error saving image.")
                    }
                }

            }
        }

        // Persists the title through UserUtils rather than in the splash directory.
        private fun setSplashTitle(title: String?) {
            UserUtils.setSplashContentTitle(title)
        }
    }

    /**
     * Handler that replaces the old splash images with the downloaded ones and then calls
     * stopSelf() on the service referenced.
     */
    private class RenameIconicHandler(looper: Looper) : Handler(looper) {
        /**
         * Only stopSelf is needed here, so the reference is typed as Service.
         */
        private var service: WeakReference<Service>? = null

        fun setService(service: WeakReference<Service>) {
            this.service = service
        }

        /**
         * Moves each ".tmp" file onto its final name; a missing ".tmp" file is skipped.
         */
        private fun renameTmpImages() {
            val splashDir = ExternalStorage.getWriteLocation("/splash")

            if (splashDir != null && splashDir.exists()) {
                val tmpLandscape = File(splashDir.absoluteFile.toString() + "/" + IMAGE_NAME_LANDSCAPE + ".tmp")
                val landscapeRenameTo = File(splashDir.absolutePath + "/" + IMAGE_NAME_LANDSCAPE)

                if (tmpLandscape.exists()) {
                    tmpLandscape.renameTo(landscapeRenameTo)
                }

                val tmpPortrait = File(splashDir.absoluteFile.toString() + "/" + IMAGE_NAME_PORTRAIT + ".tmp")
                val portraitRenameTo = File(splashDir.absolutePath + "/" + IMAGE_NAME_PORTRAIT)

                if (tmpPortrait.exists()) {
                    tmpPortrait.renameTo(portraitRenameTo)
                }
            }
        }

        /**
         * Old files are deleted first so the rename targets no longer exist. If one ".tmp" file is
         * missing, that orientation has no splash file afterwards.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_RENAME) {
                deleteOldImages()
                renameTmpImages()
                if (service!!.get() != null) {
                    service!!.get()!!.stopSelf()
                }
            }
        }

        /**
         * Removes only the two final image names; ".tmp" files and any other files are left.
         */
        private fun deleteOldImages() {
            val splashDir = ExternalStorage.getWriteLocation("/splash")

            if (splashDir != null && splashDir.listFiles() != null) {
                for (file: File in splashDir.listFiles()!!) {
                    if (file.name == IMAGE_NAME_PORTRAIT || file.name == IMAGE_NAME_LANDSCAPE) {
                        file.delete()
                    }
                }
            }
        }

        companion object {
            /**
             * Shares the value 1 with MESSAGE_STORE, but the two are sent to different handlers,
             * so they do not clash.
             */
            const val MESSAGE_RENAME = 1
        }
    }

    companion object {
        /**
         * Only message type handled by RetrieveIconicHandler.
         */
        private val MESSAGE_STORE = 1
        /**
         * Passed to buildSizedImageUrl to pick the "height x width" ordering.
         */
        private val ORIENTATION_PORTRAIT = 1
        /**
         * Passed to buildSizedImageUrl to pick the "width x height" ordering.
         */
        private val ORIENTATION_LANDSCAPE = 2

        /**
         * File names of the stored splash images. Downloads are first saved under these names
         * with a ".tmp" suffix.
         */
        private val IMAGE_NAME_LANDSCAPE = "iconic_splash_landscape.jpg"
        /**
         * deleteOldImages matches files against these names exactly, so renaming them here also
         * changes what gets cleaned up.
         */
        private val IMAGE_NAME_PORTRAIT = "iconic_splash_portrait.jpg"

        /**
         * Url of the first movie of the new releases list.
         */
        private val NEW_RELEASES_URL = UserUtils.getConfigCustomUrl() + "/listservice/v2/list/new_release_movies?pageNumber=0&pageCount=1"


        /**
         * Bundle keys shared by mCatalogImagesResponse, which writes them, and
         * RetrieveIconicHandler, which reads them.
         */
        private val CONTENT_TITLE = "contentTitle"
        private val IMAGE_PORTRAIT_URL = "iconicPortraitUrl"
        private val IMAGE_LANDSCAPE_URL = "iconicLandscapeUrl"

        /**
         * Image size constants.
         */
        private val IMAGE_MAX_WIDTH = 3840
        /**
         * Upper bounds for the requested size, 3840 wide and 2160 high, applied to each axis on
         * its own.
         */
        private val IMAGE_MAX_HEIGHT = 2160

        /**
         * Image processing parameters appended to the image url to fetch sized images.
         */
        private val NOVA_PARAM_SIZES = "sizes="
        /**
         * Appended after the size pair in this fixed order: sizes, then no_frame, then no_aspect.
         */
        private val NOVA_PARAM_NO_FRAME_TRUE = "&no_frame=true"
        private val NOVA_PARAM_NO_ASPECT_FALSE = "&no_aspect=false"
        private val NOVA_PARAM_WXH = "x"

        /**
         * Buffer byte size used when downloading images.
         */
        private val BUFFER_SIZE = 4096
    }
}
