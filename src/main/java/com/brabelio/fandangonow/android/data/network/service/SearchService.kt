/*
 * Builds search and person-bio URLs from the configured custom base URL and hands them to
 * NetworkLayer. The search result is either returned directly or delivered later through a
 * ResultReceiver. The asynchronous methods wrap each reply in a NetworkResponseListener that puts
 * the parsed model in a Bundle under SEARCH_RESULT or BIO_RESULT and sends REQUEST_SUCCESS. On an
 * error or a null model they send REQUEST_FAIL with an empty Bundle instead. Autocomplete reuses
 * the direct search with the fixed autocomplete page size and page number, and the companion's
 * getInstance hands out one shared instance.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.search.PersonBio
import com.brabelio.fandangonow.android.data.model.search.SearchResult
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.UserUtils
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale

class SearchService {

    /* -- Suggestions ---------------- */

    fun getAutoComplete(query: String?): List<String>? {
        // Only the title of each hit is collected; when the search yields null the list simply
        // stays empty, so callers get an empty list rather than null for a failed lookup.
        val searchResults: MutableList<String> = ArrayList()

        val result = getBlockingResults(query)

        if (result != null) {
            for (searchResultListItem in result.hits) {
                searchResults.add(searchResultListItem.title)
            }
        }

        // subList over the full range is a view spanning every collected title, so the returned
        // list holds the same titles in hit order.
        return searchResults.subList(0, searchResults.size)
    }

    /* -- Search ---------------- */
    fun getBlockingResults(searchQuery: String?): SearchResult? {

        //URL
        val queryEnc = Uri.encode(searchQuery, Charset.forName("UTF-8").toString())

        // The page size and page number are fixed at 5 and 0, so query "ab" fills SEARCH_PATH as
        // the base followed by /eureka/v2/search/ab?pageCount=5&pageNumber=0; Locale.US keeps the
        // %d digits ASCII whatever the device locale.
        val fullUrl = String.format(Locale.US, SEARCH_PATH, UserUtils.getConfigCustomUrl(), queryEnc,
                DEFAULT_AUTOCOMPLETE_PAGE_COUNT, DEFAULT_AUTOCOMPLETE_PAGE_NUMBER)

        //EXECUTE
        val layer = NetworkLayer()

        //RETURN
        return layer.execute(fullUrl, SearchResult::class.java)
    }

    /**
     * Nothing is returned here: the PersonBio for personId is fetched asynchronously and handed to
     * resultReceiver, so the caller reads it from BIO_RESULT in the success Bundle.
     */
    fun getPersonThumbnailUrl(personId: String?, resultReceiver: ResultReceiver?) {
        val listener = object : NetworkResponseListener<PersonBio> {

            override fun onNetworkErrorResponse(error: Error) {
                if (resultReceiver != null) {
                    resultReceiver.send(REQUEST_FAIL, Bundle())
                }
            }

            override fun onNetworkResultResponse(personBio: PersonBio?) {
                // A null body counts as failure, so the receiver sees REQUEST_FAIL with an empty
                // Bundle, the same as for a network error.
                if (personBio != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(BIO_RESULT, personBio)
                    if (resultReceiver != null) {
                        resultReceiver.send(REQUEST_SUCCESS, bundle)
                    }
                }
                else {
                    if (resultReceiver != null) {
                        resultReceiver.send(REQUEST_FAIL, Bundle())
                    }
                }
            }
        }


        //URL
        val fullUrl = String.format(Locale.US, BIO_PATH, UserUtils.getConfigCustomUrl(), personId)

        //EXECUTE
        val layer = NetworkLayer()

        layer.enqueue(fullUrl, PersonBio::class.java, listener)
    }

    /**
     * Passes -1 as reverseLoopLength, which turns off the trailing-space rule in the five-argument
     * overload.
     */
    fun getResults(searchQuery: String, pageCount: Int?, pageNumber: Int?, resultReceiver: ResultReceiver?) {

        getResults(searchQuery, pageCount, pageNumber, -1, resultReceiver)
    }

    fun getResults(searchQuery: String, pageCount: Int?, pageNumber: Int?, reverseLoopLength: Int, resultReceiver: ResultReceiver?) {
        val listener = object : NetworkResponseListener<SearchResult> {

            override fun onNetworkErrorResponse(error: Error) {
                if (resultReceiver != null) {
                    resultReceiver.send(REQUEST_FAIL, Bundle())
                }
            }

            override fun onNetworkResultResponse(searchResult: SearchResult?) {
                if (searchResult != null) {
                    val bundle = Bundle()
                    bundle.putSerializable(SEARCH_RESULT, searchResult)
                    if (resultReceiver != null) {
                        resultReceiver.send(REQUEST_SUCCESS, bundle)
                    }
                }
                else {
                    if (resultReceiver != null) {
                        resultReceiver.send(REQUEST_FAIL, Bundle())
                    }
                }
            }
        }

        //URL
        var queryEnc = searchQuery
        // Only when reverseLoopLength is 0 or more and the query length equals it exactly is a
        // space appended before encoding: with 3, "abc" is sent as "abc " while "abcd" is sent
        // unchanged.
        if (reverseLoopLength > -1 && queryEnc.length == reverseLoopLength) {
            queryEnc += " "
        }

        queryEnc = Uri.encode(queryEnc, Charset.forName("UTF-8").toString())

        // pageCount and pageNumber come straight from the caller here, unlike the fixed
        // autocomplete values.
        val fullUrl = String.format(Locale.US, SEARCH_PATH, UserUtils.getConfigCustomUrl(), queryEnc, pageCount, pageNumber)

        //EXECUTE
        val layer = NetworkLayer()

        layer.enqueue(fullUrl, SearchResult::class.java, listener)
    }

    companion object {

        /* -- Properties ---------------- */
        //Page count defaults
        private const val DEFAULT_AUTOCOMPLETE_PAGE_COUNT = 5
        private const val DEFAULT_AUTOCOMPLETE_PAGE_NUMBER = 0
        /**
         * Public so callers can pass it as pageCount to getResults; nothing in this class reads
         * it.
         */
        const val DEFAULT_PAGE_COUNT = 20

        //Paths
        const val SEARCH_PATH = "%s/eureka/v2/search/%s?pageCount=%d&pageNumber=%d"
        const val BIO_PATH = "%s/catalog/catalog/person/%s/bio"
        /**
         * This value is concatenated once, when the companion object is initialized, so a later
         * change to the custom URL does not reach it; only the query remains as a %s placeholder.
         */
        @JvmField
        val FILMOGRAPHY_PATH = UserUtils.getConfigCustomUrl() + "/eureka/v2/list/filmography?q=%s&offersOnly=false"
        //Receiver result codes and bundle keys
        const val REQUEST_SUCCESS = 0
        const val REQUEST_FAIL = 1

        const val SEARCH_RESULT = "com.cytetec.application.service.searchService.searchResult"
        const val BIO_RESULT = "com.cytetec.application.service.searchService.bioResult"
        /* -- Instance ---------------- */
        private var instance: SearchService? = null

        /**
         * The instance is created lazily on the first call; the null check and assignment are not
         * synchronized.
         */
        fun getInstance(): SearchService? {
            if (instance == null) {
                instance = SearchService()
            }

            return instance
        }

        private fun setInstance(searchService: SearchService) {
            instance = searchService
        }
    }
}
