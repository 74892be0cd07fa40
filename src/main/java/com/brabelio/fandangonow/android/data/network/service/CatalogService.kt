/*
 * Loads catalog data for a content or person id: full details, runtime, and iconic images sorted
 * into portrait and landscape shape. Each call formats its id into a path, appends it to the
 * configured catalog base URL and creates a new NetworkLayer. Methods that take a receiver queue
 * the request, and their listener reports REQUEST_SUCCESS or REQUEST_ERROR with a Bundle keyed by
 * the RESULT_ constants. The Blocking methods call execute and return the parsed value directly,
 * falling back to an empty string or zero. getInstance hands out one shared instance.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.catalog.CatalogDetail
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImage
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImages
import com.brabelio.fandangonow.android.data.model.catalog.CatalogPerson
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.MediaUtils

class CatalogService {

    /**
     * Returns whatever execute yields for the detail path, which may be null; getRuntimeBlocking
     * checks for that.
     */
    fun getCatalogDetailBlocking(contentId: String?): CatalogDetail? {
        val networkLayer = NetworkLayer()
        val requestUrl = String.format(ConfigurationProperties.getCatalog() + DETAIL_PATH, contentId)
        return networkLayer.execute(requestUrl, CatalogDetail::class.java)
    }

    fun getDetail(contentId: String?, receiver: ResultReceiver?) {
        // An empty or null id skips the request and reports success with an empty bundle, so a
        // missing RESULT_DETAIL_RESPONSE means no data; the receiver must be non-null on this
        // path.
        if (TextUtils.isEmpty(contentId)) {
            val bundle = Bundle()
            receiver!!.send(REQUEST_SUCCESS, bundle)
            return
        }

        val requestUrl = String.format(ConfigurationProperties.getCatalog() + DETAIL_PATH, contentId)
        val listener = object : NetworkResponseListener<CatalogDetail> {
            override fun onNetworkErrorResponse(error: Error) {
                receiver?.send(REQUEST_ERROR, null)
            }

            override fun onNetworkResultResponse(detail: CatalogDetail?) {
                val bundle = Bundle()
                // The detail is stored even when it is null, so a success can arrive without a
                // detail.
                bundle.putSerializable(RESULT_DETAIL_RESPONSE, detail)
                receiver?.send(REQUEST_SUCCESS, bundle)
            }
        }

        NetworkLayer().enqueue(requestUrl, CatalogDetail::class.java, listener)
    }

    /**
     * JvmOverloads gives Java callers a two-argument form with caching on; useCache is passed
     * straight to enqueue.
     */
    @JvmOverloads
    fun getIconicImage(contentId: String?, receiver: ResultReceiver?, useCache: Boolean = true) {
        if (TextUtils.isEmpty(contentId)) {
            val bundle = Bundle()
            receiver!!.send(REQUEST_SUCCESS, bundle)
            return
        }

        val requestUrl = getIconicImageRequestUrl(contentId)
        val listener = object : NetworkResponseListener<CatalogImages> {
            override fun onNetworkErrorResponse(error: Error) {
                receiver?.send(REQUEST_ERROR, null)
            }

            override fun onNetworkResultResponse(images: CatalogImages?) {
                // A missing receiver, a missing reply or an empty image list all report
                // REQUEST_ERROR with an empty bundle, whereas the network error path sends null.
                if (receiver != null && images != null && !images.images.isEmpty()) {
                    var portraitImage: CatalogImage? = null
                    var landscapeImage: CatalogImage? = null
                    // Only iconic or series iconic images count. Each match overwrites the earlier
                    // one of its shape, and the loop stops once both shapes are set: for example
                    // 600x900 sets portrait, then 1920x1080 sets landscape and ends the loop.
                    for (image in images.images) {
                        if (IMAGE_TYPE_ICONIC == image.type || IMAGE_TYPE_SERIES_ICONIC == image.type) {
                            // Only strictly taller than wide is portrait, so a square 500x500
                            // image counts as landscape here.
                            if (image.width < image.height) {
                                portraitImage = image
                            } else {
                                landscapeImage = image
                            }

                            if (portraitImage != null && landscapeImage != null) {
                                break
                            }
                        }
                    }
                    // Either key may hold null when no image of that shape was found; the result
                    // is still REQUEST_SUCCESS.
                    val bundle = Bundle()
                    bundle.putSerializable(RESULT_ICONIC_IMAGE_PORTRAIT, portraitImage)
                    bundle.putSerializable(RESULT_ICONIC_IMAGE_LANDSCAPE, landscapeImage)
                    receiver.send(REQUEST_SUCCESS, bundle)

                } else {
                    receiver?.send(REQUEST_ERROR, Bundle())
                }
            }
        }

        NetworkLayer().enqueue(requestUrl, CatalogImages::class.java, listener, useCache)
    }

    /**
     * Shared by the queued and blocking image lookups so they request the same URL, e.g. id 42
     * gives base + /content/42/images.
     */
    fun getIconicImageRequestUrl(contentId: String?): String {
        return String.format(ConfigurationProperties.getCatalog() + IMAGES_PATH, contentId)
    }

    /**
     * Returns the URL of the first iconic or series iconic image strictly wider than tall,
     * skipping a null list and null entries; an empty string means none matched. A square image is
     * not accepted here, unlike in getIconicImage.
     */
    fun getIconicImageUrlBlocking(contentId: String?): String {
        val requestUrl = getIconicImageRequestUrl(contentId)
        val response = NetworkLayer().execute(requestUrl, CatalogImages::class.java)
        if (response != null && response.images != null) {
            for (image in response.images) {
                if (image != null
                        && (IMAGE_TYPE_ICONIC == image.type || IMAGE_TYPE_SERIES_ICONIC == image.type)
                        && image.width > image.height) {
                    return image.url
                }
            }
        }

        return ""
    }

    /**
     * Picks the first iconic or series iconic image wider than tall and returns its URL, or an
     * empty string when there is no reply or no match.
     */
    fun getLandscapeIconicImageUrlBlocking(contentId: String?): String {
        val requestUrl = getIconicImageRequestUrl(contentId)
        val response = NetworkLayer().execute(requestUrl, CatalogImages::class.java)
        if (response != null) {
            for (image in response.images) {
                if ((IMAGE_TYPE_ICONIC == image.type || IMAGE_TYPE_SERIES_ICONIC == image.type) && image.width > image.height) {
                    return image.url
                }
            }
        }

        return ""
    }

    fun getPerson(personId: String?) {
        val url = String.format(ConfigurationProperties.getCatalog() + PERSON_PATH, personId)
        val networkListener = object : NetworkResponseListener<CatalogDetail> {
            override fun onNetworkErrorResponse(error: Error) {
            }

            override fun onNetworkResultResponse(response: CatalogDetail?) {
            }
        }

        NetworkLayer().enqueue(url, CatalogDetail::class.java, networkListener)
    }

    /**
     * Counterpart of the landscape lookup: the first iconic image strictly taller than wide. A
     * square image matches neither blocking lookup.
     */
    fun getPortraitIconicImageUrlBlocking(contentId: String?): String {
        val requestUrl = getIconicImageRequestUrl(contentId)
        val response = NetworkLayer().execute(requestUrl, CatalogImages::class.java)
        if (response != null) {
            for (image in response.images) {
                if ((IMAGE_TYPE_ICONIC == image.type || IMAGE_TYPE_SERIES_ICONIC == image.type) && image.width < image.height) {
                    return image.url
                }
            }
        }

        return ""
    }

    /**
     * Returns the detail's runtime as converted by MediaUtils.getRuntimeInMs. It returns 0 for an
     * empty id, a missing detail or an empty runtime, so 0 also stands for an unknown runtime.
     */
    fun getRuntimeBlocking(contentId: String?): Long {
        if (!TextUtils.isEmpty(contentId)) {
            val catalogDetail = getCatalogDetailBlocking(contentId)
            if (catalogDetail != null && !TextUtils.isEmpty(catalogDetail.getRuntime())) {
                return MediaUtils.getRuntimeInMs(catalogDetail.getRuntime())
            }
        }

        return 0
    }

    /**
     * Uses the same empty-id shortcut as getDetail, and the person goes under
     * RESULT_DETAIL_RESPONSE, the key also used for content details.
     */
    fun getPerson(personId: String?, receiver: ResultReceiver?) {
        if (TextUtils.isEmpty(personId)) {
            val bundle = Bundle()
            receiver!!.send(REQUEST_SUCCESS, bundle)
            return
        }

        val listener = object : NetworkResponseListener<CatalogPerson> {
            override fun onNetworkErrorResponse(error: Error) {
                receiver?.send(REQUEST_ERROR, null)
            }

            override fun onNetworkResultResponse(person: CatalogPerson?) {
                val bundle = Bundle()
                bundle.putSerializable(RESULT_DETAIL_RESPONSE, person)
                receiver?.send(REQUEST_SUCCESS, bundle)
            }
        }

        val requestUrl = String.format(ConfigurationProperties.getCatalog() + PERSON_PATH, personId)
        NetworkLayer().enqueue(requestUrl, CatalogPerson::class.java, listener)
    }

    companion object {

        private const val DETAIL_PATH = "/content/%s/detail"
        private const val IMAGES_PATH = "/content/%s/images"
        private const val PERSON_PATH = "/person/%s/bio"

        /**
         * All success paths send 0, even when the bundle is empty.
         */
        const val REQUEST_SUCCESS = 0
        const val REQUEST_ERROR = 1

        private const val IMAGE_TYPE_ICONIC = "iconic"
        private const val IMAGE_TYPE_SERIES_ICONIC = "series iconic"

        private var instance: CatalogService? = null

        private fun setInstance(instance: CatalogService) {
            Companion.instance = instance
        }

        /**
         * Creates the instance on the first call and returns that same one afterwards.
         */
        fun getInstance(): CatalogService {
            if (instance == null) {
                instance = CatalogService()
            }

            return instance as CatalogService
        }

        const val RESULT_DETAIL_RESPONSE = "RESULT_DETAIL_RESPONSE"
        const val RESULT_ICONIC_IMAGE_PORTRAIT = "RESULT_ICONIC_IMAGE_PORTRAIT"
        const val RESULT_ICONIC_IMAGE_LANDSCAPE = "RESULT_ICONIC_IMAGE_LANDSCAPE"
    }
}
