/*
 * Adds a local cache in front of the base ListService. Each fetched HomeList or MediaList is
 * turned into JSON with gson and stored in mediaListRepo under its url; item lists also store a
 * params string. Later non-forced requests are answered from that store before going to the
 * network. The id-and-type getList builds the url, then reads or clears the cache, and on a miss
 * hands off to the url-based getList, which fetches and stores. Replies reach the caller's
 * ResultReceiver in a Bundle under "RESULT_LIST" or "RESULT_LIST_ITEMS".
 */
package com.cytetec.application.network.service

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.enums.ListServiceListType
import com.brabelio.fandangonow.android.data.model.lists.HomeList
import com.brabelio.fandangonow.android.data.model.lists.MediaList
import com.brabelio.fandangonow.android.data.network.service.ListService
import com.brabelio.fandangonow.android.utils.JsonUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.di.AppComponent
import com.cytetec.application.utils.ListRefreshValues

import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID

class CachedListService : ListService() {

    /**
     * Wraps the base fetch so its reply can be stored before it is passed on. A non-null list is
     * saved under the url with an empty params string. The caller always gets code 0, even when
     * the bundle carries a null list.
     */
    override fun getList(url: String?, callback: ResultReceiver?) {
        super.getList(url, object : ResultReceiver(null) {

            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // Reads the key the base service fills; the nullable cast gives null when the key
                // is absent.
                val list = resultData.getSerializable("RESULT_LIST") as HomeList?
                if (list != null && url != null) {

                    AppComponent.instance.mediaListRepo.insert(
                        url, AppComponent.instance.gson.toJson(list), "")
                }

                callback?.send(0, makeListBundle(list))
            }
        })
    }

    /**
     * Passing forceRefresh false means the cache is checked before any network call.
     */
    override fun getListItems(listUrl: String, pageNumber: Int, pageCount: Int, receiver: ResultReceiver?) {
        getListItems(listUrl, pageNumber, pageCount, false, receiver)
    }

    override fun getListItems(url: String, pageNumber: Int, pageCount: Int, forceRefresh: Boolean, callback: ResultReceiver?) {

        // Page 2 of 20 gives "pageNumber=2&pageCount=20". Locale.US keeps the digits ASCII so
        // cache keys stay stable.
        // The repo keys lists by the url without its query, so the query (a genre page's genre) goes
        // into the params with the page.
        val pageParams = if (pageCount != 0) String.format(Locale.US, "pageNumber=%d&pageCount=%d", pageNumber, pageCount) else null
        // With url "…/genres/7?context=ANDROIDMOBILE", page 2 of 20 gives
        // "context=ANDROIDMOBILE&pageNumber=2&pageCount=20"; with no query and pageCount 0 the
        // result is "".
        val listParams = listOfNotNull(Uri.parse(url).encodedQuery, pageParams).joinToString("&")

        // A forced refresh never reads the cache: it always fetches, then overwrites the stored
        // entry for this url and params.
        if (forceRefresh) {

            super.getListItems(url, pageNumber, pageCount, object : ResultReceiver(null) {

                override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                    val list: MediaList? = resultData.getSerializable("RESULT_LIST_ITEMS") as MediaList?

                    if (list != null) {

                        AppComponent.instance.mediaListRepo.insert(url, AppComponent.instance.gson.toJson(list), listParams)

                        // Passes the list id and the current time in epoch milliseconds to
                        // UserUtils.set after each successful fetch.
                        UserUtils.set(list.id, Date().time)

                        callback?.send(0, makeItemBundle(list))

                    } else {
                        // Code 1 with a null list marks a failed fetch, unlike getList, which
                        // always replies 0.
                        callback?.send(1, makeItemBundle(null)) //failed
                    }
                }
            })
        } else {

            // The cache is looked up by url plus listParams, so each page and query combination is
            // its own entry; a blank string counts as a miss.
            val endpoint = AppComponent.instance.mediaListRepo.getListItems(url, listParams)

            when {

                endpoint.isNotBlank() -> {
                    // A cache hit is parsed straight back into a MediaList and sent with code 0,
                    // with no network call.
                    val list = JsonUtils.fromJson(endpoint, MediaList::class.java)
                    callback?.send(0, makeItemBundle(list))
                }

                else -> {
                    // On a miss this takes the same fetch, store and reply path as a forced
                    // refresh.
                    super.getListItems(url, pageNumber, pageCount, object : ResultReceiver(null) {

                        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                            val list: MediaList? = resultData.getSerializable("RESULT_LIST_ITEMS") as MediaList?

                            if (list != null) {

                                AppComponent.instance.mediaListRepo.insert(url, AppComponent.instance.gson.toJson(list), listParams)
                                UserUtils.set(list.id, Date().time)
                                callback?.send(0, makeItemBundle(list))
                            } else {
                                callback?.send(1, makeItemBundle(null)) //failed
                            }
                        }
                    }
                    )
                }
            }
        }
    }

    /**
     * Maps the list type to a path, then serves the cached HomeList for the full url or fetches
     * it, storing it through the url-based getList.
     */
    fun getList(id:String, type: ListServiceListType, forceRefresh: Boolean, callback: ResultReceiver?) {

        val endpoints = HashMap<ListServiceListType, String>(3)
        endpoints[ListServiceListType.HOME] = "/v2/home/$id?context=ANDROIDMOBILE"
        endpoints[ListServiceListType.GENRE] = "/v2/discovery/genres/$id?context=ANDROIDMOBILE"
        endpoints[ListServiceListType.SIMILAR] = "/v2/discovery/similar/$id?context=ANDROIDMOBILE"
        var endpoint = endpoints[type]
        // The full url is the configured lists base plus the chosen path, and it is also the cache
        // key used below.
        var url = ConfigurationProperties.getLists() + endpoint

        // A random 'z' query parameter bypasses cached responses.
        if (ListRefreshValues.cacheManuallyBusted) {
            val random = UUID.randomUUID()
            // Uses "&" because every path already has a query. The random value changes the url on
            // each call, so the cache lookup below finds no stored entry for it.
            url += "&z=${Uri.encode(random.leastSignificantBits.toString())}"
        }

        // Without a forced refresh, stored listData for the exact url is used; a forced refresh
        // deletes entries for that url instead, so the fetch below runs.
        val response : String? = if ( !forceRefresh ) {
            val repoResponse = AppComponent.instance.mediaListRepo.getList(url)
            repoResponse?.listData
        } else {
            // Clear the cached lists for this url.
            AppComponent.instance.mediaListRepo.deleteListsByUrl(url)
            null
        }


        if ( response != null ) {
            val itemsList: HomeList? = JsonUtils.fromJson ( response, HomeList::class.java)
            callback?.send(0, makeListBundle(itemsList))
        } else {
            // Reached on a miss or a forced refresh; the url-based getList stores the result under
            // this same url, so the next non-forced call can hit.
            this.getList(url, callback)
        }
    }

    /**
     * These keys must match the ones the base service fills, since callers read results by them.
     */
    private fun makeItemBundle(list: MediaList?) = Bundle().apply {
        putSerializable("RESULT_LIST_ITEMS", list)
    }

    private fun makeListBundle(list: HomeList?) = Bundle().apply {
        putSerializable("RESULT_LIST", list)
    }


}
