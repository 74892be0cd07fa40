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
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImage
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImages
import com.brabelio.fandangonow.android.data.model.lists.MediaList
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.ExternalStorage
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * A service for background processing actions.
 */
class IconicSplashService : Service() {
    companion object {
        /** The directory within external storage for splash images */
        const val SPLASH_DIRECTORY = "splash"

        /** A suffix added to files that are in temporary storage */
        const val TMP_SUFFIX = ".tmp"

        /** The field key used for this images type */
        const val IMAGE_TYPE_ICONIC = "iconic"

        /** The maximum width requested from the image proxy */
        const val MAX_THUMBNAIL_WIDTH = 3840

        /** The maximum height requested from the image proxy */
        const val MAX_THUMBNAIL_HEIGHT = 2160

        /** The name of the log tag */
        protected val TAG = IconicSplashService::class.java.simpleName

        /** The file name of the splash image */
        const val FILE_NAME_PORTRAIT = "iconic_splash_portrait.jpg"

        /** The file name of the splash image */
        const val FILE_NAME_LANDSCAPE = "iconic_splash_landscape.jpg"

        /** Consistent default error message for this service */
        const val DEFAULT_ERROR = "An error occurred while attempting to preload iconic images."
    }

    /** The receiver for data sent via message headers */
    private class RetrieveIconicHandler(looper: Looper) : Handler(looper) {
        /** Hold a service reference */
        var serviceRef: WeakReference<IconicSplashService>? = null

        /** Set when a download in the current batch did not complete */
        private var saveFailed = false

        /**
         * Handles receiving the 'background' messages.
         * Saves the updated images to external storage
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // peekData returns null when no Bundle was attached, rather than creating an empty
                // one as getData would.
                val data: Bundle? = msg.peekData()

                if (data != null) {
                    // Find the appropriate URLs and save the images
                    val portraitUrl = adjustImageUrl(data.getString("iconicPortraitUrl"),
                        1)
                    val landscapeUrl = adjustImageUrl(data.getString("iconicLandscapeUrl"),
                        2)

                    // Both downloads are written under the ".tmp" suffix, so the images currently
                    // in place stay untouched until the rename step replaces them.
                    saveFailed = false
                    saveImage(portraitUrl, FILE_NAME_PORTRAIT)
                    saveImage(landscapeUrl, FILE_NAME_LANDSCAPE)

                    // Set the content title
                    val contentTitle = data.getString("contentTitle")
                    setContentTitle(contentTitle)

                    // Hand off to the rename handler now that the new images are in place
                    if (!saveFailed && serviceRef!!.get() != null) {
                        // The rename runs on the main-looper handler, so the file swap and
                        // stopSelf happen only after both downloads on the IO thread have
                        // returned. If the service has already been collected, no rename is
                        // requested and the .tmp files stay as they are.
                        val msg2 = serviceRef!!.get()!!.mRenameIconicHandler.obtainMessage(1)
                        serviceRef!!.get()!!.mRenameIconicHandler.sendMessage(msg2)
                    }
                } else {
                    serviceRef!!.get()?.stopSelfLogError("RetrieveIconicHandler was not provided with data")
                }
            }
        }

        /**
         * Given an image proxy url return a properly formatted one
         * based on screen size and orientation
         * @param url a malformed image proxy url
         * @param orientation specified as 1 for portrait, 2 for landscape
         * @return a correctly formatted url with dimensions and ratio set
         */
        private fun adjustImageUrl(url: String?, orientation: Int): String? {
            val uri: URI? = try {
                URI(url)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                null
            }

            // Determine out url was parseable
            if (uri == null) {
                Logout.e(TAG, "adjustImageProxyUrl() was given a malformed URI")
                // An unparseable URL is returned unchanged, without size parameters.
                return url
            }

            // Determine the device dimensions
            val metrics = Point()
            val windowManager = ContextUtil.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getRealSize(metrics)

            // At ROTATION_90 and ROTATION_270 the real size comes back with width and height
            // exchanged relative to the natural orientation. The swap below makes x and y the same
            // whichever way the device is held.
            val rotation = display.rotation

            // Flip the dimensions around if the rotation indicates that we need to
            if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                // Swap height and width values
                val tmp = metrics.x
                metrics.x = metrics.y
                metrics.y = tmp
            }

            // Impose max portrait dimensions
            if (metrics.x >= MAX_THUMBNAIL_WIDTH) {
                // The caps apply after the swap, so on a device whose natural orientation is
                // portrait, the long side is limited by MAX_THUMBNAIL_HEIGHT.
                metrics.x = MAX_THUMBNAIL_WIDTH
            }

            // Impose max landscape dimensions
            if (metrics.y >= MAX_THUMBNAIL_HEIGHT) {
                metrics.y = MAX_THUMBNAIL_HEIGHT
            }

            Logout.d(TAG, "Pre Adjusted URL: $url")

            // Create the url
            val adjustedUrl = StringBuilder(url)

            // Determine out to place the request parameters
            if (uri.query == null) {
                // A URL that already has a query gets the parameters joined with '&'. For example,
                // "a.jpg?q=1" becomes "a.jpg?q=1&sizes=...", while "a.jpg" becomes
                // "a.jpg?sizes=...".
                adjustedUrl.append('?')
            } else {
                adjustedUrl.append('&')
            }

            // Append all the request parameters
            // Sizes indicate the dimensions we need for the
            // image proxy to create resized version of the image
            adjustedUrl.append("sizes=")
            // Portrait requests width by height from the size computed above, and landscape
            // requests the same pair reversed. For example, a 2400x1080 real size at ROTATION_90
            // is swapped to 1080x2400, clamped to 1080x2160, and gives "sizes=1080x2160" for
            // portrait and "sizes=2160x1080" for landscape.
            if (orientation == 1) {
                adjustedUrl.append(metrics.x)
                adjustedUrl.append('x')
                adjustedUrl.append(metrics.y)
            } else {
                adjustedUrl.append(metrics.y)
                adjustedUrl.append('x')
                adjustedUrl.append(metrics.x)
            }

            // No frame indicates that we don't want the image
            // to have an added empty border to help fill more
            // of the available space
            adjustedUrl.append("&no_frame=true")

            // No Aspect setting makes sure that the image proxy
            // fills out the desired space using the newly set dimensions
            adjustedUrl.append("&no_aspect=false")

            Logout.d(TAG, "Post Adjusted URL: $adjustedUrl")

            return adjustedUrl.toString()
        }

        /**
         * Downloads and saves the image at the url to the devices
         * external storage directory. Replaces a
         * file if one already exists.
         * @param url a valid url to an image.
         */
        private fun saveImage(url: String?, filename: String) {
            // If we cannot get the directory we need to abort
            val splashDirectory = ExternalStorage.getWriteLocation("/$SPLASH_DIRECTORY") ?: return

            // Create a path to save the file
            val path = "${splashDirectory.absolutePath}/$filename$TMP_SUFFIX"

            // Connection resources
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var output: FileOutputStream? = null

            // Set up and run save operation
            try {
                // Connect to the url
                connection = FirebasePerfUrlConnection.instrument(URL(url!!.replace("http://", "https://")).openConnection()) as HttpURLConnection

                // Initiate the download
                input = BufferedInputStream(connection.inputStream)

                // Set up the output
                output = FileOutputStream(path)

                // The copy runs in 4096-byte chunks. read returns -1 only at end of stream, and a
                // count of 0 writes nothing.
                val data = kotlin.ByteArray(4096)
                var count = 0

                // Write data from the input stream to the output stream
                while (true) {
                    count = input.read(data)
                    if (count == -1) {
                        break
                    }

                    output.write(data, 0, count)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                saveFailed = true

                serviceRef!!.get()?.stopSelfLogError("Error saving image.")
            } finally {
                // disconnect runs even when the copy threw part way through.
                connection?.disconnect()
                try {
                    output?.close()
                    input?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    serviceRef!!.get()?.stopSelfLogError("Error saving image.")
                }
            }
        }

        /**
         * Persists the provided content title
         * @param contentTitle the title
         */
        private fun setContentTitle(contentTitle: String?) {
            UserUtils.setSplashContentTitle(contentTitle)
        }
    }

    /** Moves the downloaded images into place on the main thread */
    private class RenameIconicHandler(looper: Looper) : Handler(looper) {
        /** Hold a service reference */
        var serviceRef: WeakReference<IconicSplashService>? = null

        /** Handles receiving the rename messages. */
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // Old images are deleted before the renames so that each destination name is free
                // when its .tmp file is moved onto it. Only the exact final names are removed,
                // which leaves the freshly written .tmp files alone.
                deleteOldIconicImages()
                renameTmpIconicImages()

                Logout.d(TAG, "Iconic Images Downloaded, Stopping Service")

                // Stop once the images are in place
                serviceRef!!.get()?.stopSelf()
            }
        }

        /**
         * Gets a reference to our previously stored file and renames it.
         * It exists so that when we delete old files we know we can delete
         * any file stored with the exact name. We will not have inadvertently
         * deleted a file we are going to use.
         */
        private fun renameTmpIconicImages() {
            Logout.d(TAG, "renameTmpIconicImages() called")
            val splashDirectory = ExternalStorage.getWriteLocation("/$SPLASH_DIRECTORY")

            if (splashDirectory != null && splashDirectory.exists()) {
                // Landscape
                val tmp = File(splashDirectory.absoluteFile.toString() + "/${FILE_NAME_LANDSCAPE}$TMP_SUFFIX")
                val destination = File("${splashDirectory.absolutePath}/${FILE_NAME_LANDSCAPE}")

                if (tmp.exists()) {
                    tmp.renameTo(destination)
                }

                // Portrait
                val tmp2 = File(splashDirectory.absoluteFile.toString() + "/${FILE_NAME_PORTRAIT}$TMP_SUFFIX")
                val destination2 = File("${splashDirectory.absolutePath}/${FILE_NAME_PORTRAIT}")

                if (tmp2.exists()) {
                    tmp2.renameTo(destination2)
                }
            }
        }

        /** When running, remove previous images */
        private fun deleteOldIconicImages() {
            val collection = ExternalStorage.getWriteLocation("/$SPLASH_DIRECTORY")?.listFiles()

            if (collection != null && collection.isNotEmpty()) {
                for (i in collection.indices) {
                    val file = collection[i]

                    if (file.name == FILE_NAME_PORTRAIT ||
                        file.name == FILE_NAME_LANDSCAPE) {
                        file.delete()
                    }
                }
            }
        }
    }

    /** Handler used to receive messages from the main thread */
    private lateinit var mRetrieveIconicHandler: RetrieveIconicHandler

    /** Handler used to rename a tmp image as the main image */
    private lateinit var mRenameIconicHandler: RenameIconicHandler

    /** The handler thread used to handle the image processing logic */
    private lateinit var mHandlerThread: HandlerThread

    /** Picks the iconic images out of the catalog response and starts their download */
    private val mCatalogImagesResponse = object : NetworkResponseListener<CatalogImages> {
        /**
         * Handles receiving an error response
         * @param error parsed error response
         */
        override fun onNetworkErrorResponse(error: Error) {
            // Passing null makes stopSelfLogError log DEFAULT_ERROR.
            stopSelfLogError(null)
        }

        /**
         * Once the images have been fetched determine which one
         * is the best match for what we need based on screen and device configuration.
         */
        override fun onNetworkResultResponse(catalogImages: CatalogImages?) {
            // Find an iconic image
            var portrait: CatalogImage? = null
            var landscape: CatalogImage? = null

            for (item in catalogImages!!.images) {
                if (item.type == IMAGE_TYPE_ICONIC) {
                    // A square image, with equal width and height, counts as landscape. Until both
                    // kinds are found, a later iconic image of the same kind replaces the earlier
                    // one.
                    if (item.width < item.height) {
                        portrait = item
                    } else {
                        landscape = item
                    }

                    // Break early if we have
                    // reached the first images found
                    if (portrait != null && landscape != null) {
                        break
                    }
                }
            }

            // Verify that we have valid urls
            if (portrait == null || portrait.url == null || landscape == null || landscape.url == null) {
                stopSelfLogError("Iconic portrait and/or landscape images were not found")
                return
            }

            // Initiate the download
            val bundle = Bundle()
            bundle.putString("iconicPortraitUrl", portrait.url!!.replace("http://", "https://"))
            bundle.putString("iconicLandscapeUrl", landscape.url!!.replace("http://", "https://"))
            // The content title comes from the portrait image's description.
            bundle.putString("contentTitle", portrait.description?.replace("http://", "https://"))

            val msg = mRetrieveIconicHandler.obtainMessage(1)
            msg.data = bundle

            mRetrieveIconicHandler.sendMessage(msg)
        }
    }

    /** Requests the catalog images of the first item in the new release list */
    private val mNewReleaseListResponse = object : NetworkResponseListener<MediaList> {
        /**
         * Handles receiving an error response
         * @param error parsed error response
         */
        override fun onNetworkErrorResponse(error: Error) {
            stopSelfLogError("ErrorResponse received while attempting to preload iconic images.")
        }

        /**
         * Handles receiving a result from the listener
         * @param result parsed result response
         */
        override fun onNetworkResultResponse(result: MediaList?) {
            // Only the first list item is used. A null or empty list stops the service with
            // DEFAULT_ERROR.
            if (result == null || result.items == null || result.items.isEmpty() || result.items[0] == null) {
                stopSelfLogError(null)
            } else {
                getSplashCatalog(result.items[0].id)
            }
        }
    }

    /**
     * This is a started-only service, so binding returns no interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // Start up IO thread to receive messages
        mHandlerThread = HandlerThread("IconicSplashIO", Process.THREAD_PRIORITY_BACKGROUND)
        // The thread must be started before the next lines read its looper to build the handler.
        mHandlerThread.start()

        // Set up handlers
        mRetrieveIconicHandler = RetrieveIconicHandler(mHandlerThread.looper)
        // This handler uses the main looper, so renaming and stopSelf run on the same thread as
        // onCreate and onDestroy.
        mRenameIconicHandler = RenameIconicHandler(mainLooper)

        // Let handlers have access to the service for later communications
        mRetrieveIconicHandler.serviceRef = WeakReference(this)
        // Weak references let the service be collected while messages are still queued. Each
        // handler checks get() before calling back into it.
        mRenameIconicHandler.serviceRef = WeakReference(this)
    }

    override fun onDestroy() {
        // quit discards messages still queued on the IO thread, so a download that has not started
        // is abandoned once the service is destroyed.
        mHandlerThread.quit()
    }

    /**
     * Fetches the new release list, or uses a content id passed in the intent,
     * and updates the iconic splash image from that content.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Logout.d(TAG, "onStartCommand called, making new release list request")

        // Determine if a specific content id was provided for the splash.
        // If so use that content for the splash
        val extras = intent.getExtras()

        if (extras != null && extras.containsKey("SPLASH_CONTENT_ID")) {
            // The string template turns any extra type into text; for example, an Int 42 becomes
            // "42".
            val contentId = "${extras.get("SPLASH_CONTENT_ID")}"

            getSplashCatalog(contentId)
        } else {
            // An empty or missing lists endpoint falls back to the built-in host. pageCount=1 asks
            // for a single item, the only one used.
            val url = "${if (ConfigurationProperties.getLists().isNullOrEmpty()) {
                "https://lists.example/listservice"
            } else {
                ConfigurationProperties.getLists()
            }}/v2/list/new-to-buy?pageNumber=0&pageCount=1"

            // Configure and send request
            val request = NetworkLayer()
            // The response reaches mNewReleaseListResponse, which passes the first item's id to
            // getSplashCatalog, the same path an explicit content id takes.
            request.enqueue(url, MediaList::class.java, mNewReleaseListResponse)
        }

        // Indicate to the system to not restart
        // this service if it is shut down
        return START_NOT_STICKY
    }

    /**
     * Replaces the iconic splash image with the collection of
     * iconic images associated with the given content.
     */
    private fun getSplashCatalog(contentId: String) {
        val url = "${ConfigurationProperties.getCatalog()}/content/$contentId/images"

        // Configure and send request
        val request = NetworkLayer()
        request.enqueue(url.replace("http://", "https://"), CatalogImages::class.java, mCatalogImagesResponse)
    }

    /**
     * Logs an error and stops the service
     * @param message the error to log
     */
    private fun stopSelfLogError(message: String?) {
        Logout.e(TAG, message ?: DEFAULT_ERROR)
        stopSelf()
    }
}
