package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.LibraryList
import com.brabelio.fandangonow.android.data.model.enums.LibraryFilterType
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortOrder
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortType
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import java.util.Locale

class LibraryService {

    /**
     * Get the user's library list.
     *
     * @param filterTypes The list of content types to return in the library.
     * @param sortType The field to sort by.
     * @param startIndex The index within the list to start the return items.
     * @param count The number of items to return at one time.
     * @param sortOrder The order to sort the result.
     * @param callback The result receiver object to call for network responses.
     */
    @JvmOverloads
    fun getLibraryList(filterTypes: List<LibraryFilterType>,
                       sortType: LibrarySortType,
                       startIndex: Int,
                       count: Int,
                       sortOrder: LibrarySortOrder,
                       callback: ResultReceiver?,
                       tag: String? = "") {

        var parameters = ""

        // Joins the type names with commas and no trailing separator, so two types A and B give
        // "A,B". An empty list leaves filters= with no value.
        for(type in filterTypes) {
            if(!TextUtils.isEmpty(parameters)) {
                parameters += ","
            }

            parameters += type.name
        }

        val listener = object: NetworkResponseListener<LibraryList> {
            override fun onNetworkErrorResponse(e: Error) {
                callback?.let {
                    val bundle = Bundle()
                    // Unlike getLockerRight, a failure here carries the Error object under
                    // RESPONSE.
                    bundle.putSerializable(RESPONSE, e)
                    callback.send(REQUEST_ERROR, bundle)
                }
            }

            override fun onNetworkResultResponse(r: LibraryList?) {
                callback?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, r)
                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The arguments must follow the placeholder order in LIBRARY_PATH: filters, sort,
        // start-index, count, sort-order. For example, startIndex 0 and count 25 give
        // "start-index=0&count=25".
        val url = String.format(Locale.US, ConfigurationProperties.getExplore()
                + LIBRARY_PATH,
                parameters,
                sortType.toString(),
                startIndex,
                count,
                sortOrder.toString())

        val network = NetworkLayer()
        network.enqueue(url, LibraryList::class.java, listener, tag)
    }

    /**
     * Get the user's library list in descending order.
     */
    fun getLibraryList(filterTypes: List<LibraryFilterType>,
                       sortType: LibrarySortType,
                       startIndex: Int,
                       count: Int,
                       callback: ResultReceiver?
                       ) {
        // Leaves tag at its default of an empty string.
        getLibraryList(filterTypes, sortType, startIndex, count, LibrarySortOrder.DESC, callback)
    }

    /**
     * Get a locker right.
     *
     * @param rightId A String that is the id of the right.
     * @param callback The callback to execute.
     */
    fun getLockerRight(rightId: String?, callback: ResultReceiver?) {
        val listener = object: NetworkResponseListener<String> {
            override fun onNetworkErrorResponse(e: Error) {
                // No bundle is sent on failure, so receivers must not read RESPONSE when the code
                // is REQUEST_ERROR.
                callback?.send(REQUEST_ERROR, null)
            }
            override fun onNetworkResultResponse(r: String?) {
                callback?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, r)
                    callback.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // A null rightId is formatted as the text "null".
        val url = String.format(ConfigurationProperties.getDigitalLocker() + RIGHT_PATH, rightId)

        val network = NetworkLayer()
        network.enqueue(url, String::class.java, listener)
    }

    companion object {
        /**
         * These codes are the reverse of ListService's, where 0 means success, so receivers must
         * compare against this class's constants.
         */
        const val REQUEST_ERROR = 0
        const val REQUEST_SUCCESS = 1
        const val RESPONSE = "RESPONSE"

        private const val RIGHT_PATH = "/right/%s"
        private const val LIBRARY_PATH = "/household/user/library?filters=%s&sort=%s&start-index=%d&count=%d&sort-order=%s"

        private val lock = Any()
        private var instance: LibraryService? = null

        private fun setInstance(instance: LibraryService?) {
            Companion.instance = instance
        }

        fun getInstance(): LibraryService? {
            synchronized(lock) {
                if(instance == null) {
                    setInstance(LibraryService())
                }
            }

            return instance
        }
    }
}
