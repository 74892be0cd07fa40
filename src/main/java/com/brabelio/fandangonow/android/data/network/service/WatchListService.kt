/*
 * Reads and edits the signed-in user's watchlist on the lists service. One method fetches the list
 * with a blocking call; the others queue requests through NetworkLayer and report back through an
 * optional ResultReceiver using RESPONSE_SUCCESS or RESPONSE_FAILURE. When the receiver is null,
 * each outcome is dropped. Content-type filters are comma-separated lists substituted into PATH,
 * and a null or empty filter selects the unfiltered path.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.EmptyBodyResponse
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.lists.MediaList
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

import org.json.JSONException
import org.json.JSONObject

class WatchListService {

    companion object {

        //properties
        private const val PATH = "/v2/list/user/watchlist?contentType=%s"
        private const val PATH_NO_FILTER = "/v2/list/user/watchlist/"

        const val DEFAULT_FILTER = "MOVIE,BUNDLE,SEASON,SERIES"
        const val MOVIE_FILTER = "MOVIE,BUNDLE"
        const val TV_FILTER = "SERIES,SEASON"
        const val RESPONSE_SUCCESS = 1
        const val RESPONSE_FAILURE = 0

        /**
         * Bundle key for the boolean that watchListContains sends.
         */
        const val RESULT_CONTAINS = "RESULT_CONTAINS"

        private var sInstance: WatchListService? = null
        private val lock = Any()

        fun getInstance() : WatchListService? {
            // Creation happens under the lock, so concurrent first calls make only one instance;
            // the return reads the field after the lock is released.
            synchronized(lock) {
                if(sInstance == null) {
                    sInstance = WatchListService()
                }
            }
            return sInstance
        }
    }

    fun getWatchlistOffMainThread() : MediaList? {
        val urlStr : String
        // Always requests DEFAULT_FILTER and returns the parsed list directly from execute.
        urlStr = String.format(ConfigurationProperties.getLists() + PATH, DEFAULT_FILTER)

        return NetworkLayer().execute(urlStr, MediaList::class.java)
    }

    fun getMyWatchlist(filter : String?, receiver: ResultReceiver?) {

        val listener = object: NetworkResponseListener<MediaList> {
            override fun onNetworkResultResponse(response: MediaList?) {
                if(null != receiver) {
                    val bundle = Bundle()
                    // The list is stored under the literal "RESULT_LIST" and may be null if the
                    // response was null.
                    bundle.putSerializable("RESULT_LIST", response)
                    receiver.send(RESPONSE_SUCCESS, bundle)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                // Failure sends a null bundle, so no error details reach the receiver.
                if(null != receiver)    receiver.send(RESPONSE_FAILURE, null)
            }
        }

        val url : String
        // A null or "" filter gives ".../v2/list/user/watchlist/"; "SERIES,SEASON" gives
        // ".../v2/list/user/watchlist?contentType=SERIES,SEASON".
        if(filter == null || filter.isEmpty())    url = ConfigurationProperties.getLists() + PATH_NO_FILTER
        else                     url = String.format(ConfigurationProperties.getLists() + PATH, filter)

        NetworkLayer().enqueue(url, MediaList::class.java, listener)
    }

    fun getMyWatchlist(receiver: ResultReceiver?) {
        // Delegates using all four content types.
        getMyWatchlist(WatchListService.DEFAULT_FILTER, receiver)
    }

    fun addToWatchList(contentId: String, receiver: ResultReceiver?) {
        val urlStr : String = ConfigurationProperties.getLists() + "/v2/list"
        val obj = JSONObject()
        try {
            obj.put("watchlist", true)
            obj.put("contentId", contentId)
        }
        catch (e : JSONException) { Crashlytics.logException(e) }

        val listener = object : NetworkResponseListener<EmptyBodyResponse> {
            override fun onNetworkResultResponse(response: EmptyBodyResponse?) {
                if(null != receiver) receiver.send(RESPONSE_SUCCESS, null)
            }

            override fun onNetworkErrorResponse(error: Error) {
                if(null != receiver)    receiver.send(RESPONSE_FAILURE, null)
            }

        }

        val networkLayer = NetworkLayer()
        // This enqueue overload also takes a body string, here {"watchlist":true,"contentId":...}.
        networkLayer.enqueue(urlStr, obj.toString(), EmptyBodyResponse::class.java, listener)
    }

    fun removeFromWatchList(contentId: String, receiver: ResultReceiver?){


        val listener = object : NetworkResponseListener<EmptyBodyResponse> {
            override fun onNetworkResultResponse(response: EmptyBodyResponse) {
                if(null != receiver) {
                    receiver.send(RESPONSE_SUCCESS, null)
                }
            }

            override fun onNetworkErrorResponse(error: Error) {
                if(null != receiver) {
                    receiver.send(RESPONSE_FAILURE, null)
                }
            }

        }

        val urlStr : String = ConfigurationProperties.getLists() + "/v2/list/user/watchlist/item/" + contentId + "/unplus"
        // The body is an empty JSON object, "{}"; the content id travels only in the URL path that
        // ends in /unplus.
        val obj = JSONObject()

        val networkLayer = NetworkLayer()
        networkLayer.enqueue(urlStr, obj.toString(), EmptyBodyResponse::class.java, listener)
    }

    fun watchListContains(contentId: String, receiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<EmptyBodyResponse> {
            // Any successful response, whatever its body, is read as the item being present.
            override fun onNetworkResultResponse(response: EmptyBodyResponse?) {
                if(null != receiver) {
                    val bundle = Bundle()
                    bundle.putBoolean(RESULT_CONTAINS, true)
                    receiver.send(RESPONSE_SUCCESS, bundle)
                }
            }

            // Every error, network failures included, is reported as RESPONSE_SUCCESS with
            // RESULT_CONTAINS false, so this call never sends RESPONSE_FAILURE.
            override fun onNetworkErrorResponse(error: Error) {
                if(null != receiver) {
                    val bundle = Bundle()
                    bundle.putBoolean(RESULT_CONTAINS, false)
                    receiver.send(RESPONSE_SUCCESS, bundle)
                }
            }

        }

        val url  =   ConfigurationProperties.getLists() + "/v2/list/user/watchlist/contains/" + contentId

        val networkLayer = NetworkLayer()
        networkLayer.enqueue(url, EmptyBodyResponse::class.java, listener)
    }
}
