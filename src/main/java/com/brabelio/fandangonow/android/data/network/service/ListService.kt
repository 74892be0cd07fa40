/*
 * Builds list and discovery URLs and fetches home lists, landing-page lists and paged media lists
 * through NetworkLayer. Each outcome goes to an optional ResultReceiver as a result code plus a
 * Bundle, with the list stored under RESULT_LIST or RESULT_LIST_ITEMS. The companion holds a
 * mutable CONTEXT string that the platform-context constructor overwrites. The include-context and
 * recommendation queries send CONTEXT, while the four-argument getListItems sends the fixed
 * LIST_CONTEXT. Paging parameters are appended only when pageCount is nonzero.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.lists.HomeList
import com.brabelio.fandangonow.android.data.model.lists.LandingPageList
import com.brabelio.fandangonow.android.data.model.lists.MediaList
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.TVDeviceUtils
import com.brabelio.fandangonow.android.utils.UserUtils

import java.util.Locale

open class ListService {
    companion object {
        /**
         * Shared by every instance and overwritten by any ListService(platformContext)
         * construction, so the most recent construction decides the context sent by later queries.
         */
        var CONTEXT = "ANDROID,ANDROID2,UHD"
        const val LIST_CONTEXT = "ANDROIDMOBILE"

        var GENRE_DISCOVERY_PATH = "/v2/discovery/list/genre?contentTypes=%s&q=%s"
        const val LIST_ID_PATH = "/v2/list/%s"


        const val MOVIE = "movie"
        const val TVSHOWS = "tvshows"

        const val HOME_LIST_NAME = "Home"
        const val MOVIES_LIST_NAME = "Movies"
        const val TV_LIST_NAME = "TV"

        /**
         * These codes are the reverse of LibraryService's, where success is 1 and error is 0, so
         * receivers must compare against this class's constants.
         */
        const val REQUEST_SUCCESS: Int = 0
        const val REQUEST_FAIL: Int = 1

        const val RESULT_LIST = "RESULT_LIST"
        const val RESULT_LIST_ITEMS = "RESULT_LIST_ITEMS"

        private val lock = Any()

        private var instance: ListService? = null

        /**
         * Only the genre is URI-encoded; contentType is inserted as given. For example, genre "Sci
         * Fi" becomes "Sci%20Fi" in the q parameter.
         */
        fun makeGenreListUrl(contentType: String?, genre: String?): String {
            return ConfigurationProperties.getLists() + String.format(GENRE_DISCOVERY_PATH, contentType, Uri.encode(genre))
        }

        fun makeListUrlFromListId(id: String?): String {
            return ConfigurationProperties.getLists() + String.format(LIST_ID_PATH, id)
        }

        /**
         * platformContext matters only on the call that creates the instance; later calls return
         * the existing instance and leave CONTEXT untouched.
         */
        fun getInstance(platformContext: String): ListService? {
            synchronized(lock) {
                if(instance == null) {
                    instance = ListService(platformContext)
                }
            }

            return instance
        }
    }

    constructor()

    /**
     * IMAX devices always get "IMAX" whatever is passed; an empty platformContext keeps the
     * current CONTEXT.
     */
    constructor(platformContext: String) {
        if(TVDeviceUtils.isIMAX()) {
            CONTEXT = "IMAX"
        } else if(!TextUtils.isEmpty(platformContext)) {
            CONTEXT = platformContext
        }
    }

    /**
     * Wraps a home list under RESULT_LIST; a null list still yields a bundle, which the error path
     * relies on.
     */
    private fun makeListBundle(list: HomeList?): Bundle {
        val bundle = Bundle()
        bundle.putSerializable(RESULT_LIST, list)
        return bundle
    }

    private fun makeItemBundle(list: MediaList?): Bundle {
        val bundle = Bundle()
        bundle.putSerializable(RESULT_LIST_ITEMS, list)
        return bundle
    }

    /**
     * @param listUrl The fully qualified link to the home list.
     * @param callback The listener to handle the results.
     */
    open fun getList(listUrl: String?, callback: ResultReceiver?) {

        // Both paths send a bundle, so a receiver can read RESULT_LIST without a null check on the
        // bundle itself, only on the list.
        val listener = object: NetworkResponseListener<HomeList> {
            override fun onNetworkResultResponse(r: HomeList?) {
                callback?.send(REQUEST_SUCCESS, makeListBundle(r))
            }
            override fun onNetworkErrorResponse(e: Error) {
                callback?.send(REQUEST_FAIL, makeListBundle(null))
            }
        }

        val network = NetworkLayer()
        // A null listUrl throws here before any request is queued and before the callback hears
        // anything.
        network.enqueue(listUrl!!, HomeList::class.java, listener)
    }

    open fun getLandingListItems(listUrl: String, pageNumber: Int, pageCount: Int, callback: ResultReceiver?) {
        val listener = object: NetworkResponseListener<LandingPageList> {
            // The landing-page result is stored under RESULT_LIST_ITEMS through the same helper as
            // media lists, so receivers read both with one key.
            override fun onNetworkResultResponse(r: LandingPageList?) {
                callback?.send(REQUEST_SUCCESS, makeItemBundle(r))
            }
            override fun onNetworkErrorResponse(e: Error) {
                callback?.send(REQUEST_FAIL, makeItemBundle(null))
            }
        }

        var urlFromList = listUrl
        if(pageCount != 0) {

            // The index must be greater than 0, so a "?" at the very first character is treated as
            // no query string and a second "?" is added.
            urlFromList += if(listUrl.indexOf("?") > 0) {
                String.format(Locale.US, "&pageNumber=%d&pageCount=%d", pageNumber, pageCount)
            } else {
                String.format(Locale.US, "?pageNumber=%d&pageCount=%d", pageNumber, pageCount)
            }
        }

        val network = NetworkLayer()
        network.enqueue(urlFromList, LandingPageList::class.java, listener)
    }

    open fun getListItems(listUrl: String,
                     pageNumber: Int,
                     pageCount: Int,
                     callback: ResultReceiver?) {

        val listener = object: NetworkResponseListener<MediaList> {
            override fun onNetworkResultResponse(r: MediaList?) {
                callback?.send(REQUEST_SUCCESS, makeItemBundle(r))
            }
            override fun onNetworkErrorResponse(e: Error) {
                callback?.send(REQUEST_FAIL, makeItemBundle(null))
            }
        }

        var urlFromList = listUrl
        if(pageCount != 0) {

            // The context sent here is always LIST_CONTEXT, not CONTEXT, and loggedIn is read at
            // call time and rendered by %b as "true" or "false".
            urlFromList += if(listUrl.indexOf("?") > 0) {
                String.format(Locale.US, "&pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                        pageNumber,
                        pageCount,
                        LIST_CONTEXT,
                        UserUtils.isUserLoggedIn())
            } else {
                String.format(Locale.US, "?pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                        pageNumber,
                        pageCount,
                        LIST_CONTEXT,
                        UserUtils.isUserLoggedIn())
            }
        }

        val network = NetworkLayer()
        network.enqueue(urlFromList, MediaList::class.java, listener)
    }

    open fun getListItems(listUrl: String,
                          pageNumber: Int,
                          pageCount: Int,
                          includeContext: Boolean,
                          callback: ResultReceiver?) {

        val listener = object: NetworkResponseListener<MediaList> {
            override fun onNetworkResultResponse(r: MediaList?) {
                callback?.send(REQUEST_SUCCESS, makeItemBundle(r))
            }
            override fun onNetworkErrorResponse(e: Error) {
                // This overload's error path sends an empty Bundle rather than one holding a null
                // list; reading RESULT_LIST_ITEMS yields null in both cases.
                callback?.send(REQUEST_FAIL, Bundle())
            }
        }

        var urlFromList = listUrl
        if(pageCount != 0) {

            // With includeContext the shared CONTEXT is sent; without it no context parameter is
            // added at all, though loggedIn still is.
            if(includeContext) {
                urlFromList += if (listUrl.indexOf("?") > 0) {
                    String.format(Locale.US, "&pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                            pageNumber,
                            pageCount,
                            CONTEXT,
                            UserUtils.isUserLoggedIn())
                } else {
                    String.format(Locale.US, "?pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                            pageNumber,
                            pageCount,
                            CONTEXT,
                            UserUtils.isUserLoggedIn())
                }
            } else {
                urlFromList += if (listUrl.indexOf("?") > 0) {
                    String.format(Locale.US, "&pageNumber=%d&pageCount=%d&loggedIn=%b",
                            pageNumber,
                            pageCount,
                            UserUtils.isUserLoggedIn())
                } else {
                    String.format(Locale.US, "?pageNumber=%d&pageCount=%d&loggedIn=%b",
                            pageNumber,
                            pageCount,
                            UserUtils.isUserLoggedIn())
                }
            }
        }

        val network = NetworkLayer()
        network.enqueue(urlFromList, MediaList::class.java, listener)
    }

    /**
     * Builds the same URL as getListItems with includeContext set to true, but passes two extra
     * boolean arguments to enqueue that the other queries leave out.
     */
    open fun getListItemsForRecommendations(listUrl: String,
                          pageNumber: Int,
                          pageCount: Int,
                          callback: ResultReceiver?) {

        val listener = object: NetworkResponseListener<MediaList> {
            override fun onNetworkResultResponse(r: MediaList?) {
                callback?.send(REQUEST_SUCCESS, makeItemBundle(r))
            }
            override fun onNetworkErrorResponse(e: Error) {
                callback?.send(REQUEST_FAIL, Bundle())
            }
        }

        var urlFromList = listUrl
        if(pageCount != 0) {

            urlFromList += if(listUrl.indexOf("?") > 0) {
                String.format(Locale.US, "&pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                        pageNumber,
                        pageCount,
                        CONTEXT,
                        UserUtils.isUserLoggedIn())
            } else {
                String.format(Locale.US, "?pageNumber=%d&pageCount=%d&context=%s&loggedIn=%b",
                        pageNumber,
                        pageCount,
                        CONTEXT,
                        UserUtils.isUserLoggedIn())
            }
        }

        val network = NetworkLayer()
        network.enqueue(urlFromList, MediaList::class.java, listener, true, false)
    }
}
