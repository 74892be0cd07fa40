/*
 * Loads a named home list and publishes it through one LiveData shared by every name. getHomelist
 * creates that LiveData and calls getFreshLists, which requests the HOME list from the cached list
 * service and forces a refresh when the stored timestamp is stale or the cache was manually
 * busted. The arriving list is cached by name and posted. A forced GENRE request then appends its
 * lists to that list and posts again, so observers may see two values per load.
 */
package com.cytetec.application.viewmodel

import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brabelio.fandangonow.android.data.model.enums.ListServiceListType
import com.brabelio.fandangonow.android.data.model.lists.HomeList
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.di.AppComponent
import com.cytetec.application.utils.ListRefreshValues
import java.util.Date

class HomeListViewModel : ViewModel() {

    /**
     * Only getHomelist starts a load, and it creates this first, so the non-null assertions in the
     * callbacks hold.
     */
    private var homeListLiveData: MutableLiveData<HomeList>? = null
    private val homeLists = HashMap<String, HomeList>()

    private fun getFreshLists(homeListName: String) {
        // Cached lists are refreshed after three hours
        val refreshTime = UserUtils.get(homeListName, 0L) + 10800000L
        val needsRefresh = Date().time >= refreshTime || ListRefreshValues.cacheManuallyBusted
        val handler = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, result: Bundle) {
                val freshList = result.get("RESULT_LIST") as HomeList?
                if (freshList != null) {
                    freshList.homelistName = homeListName
                    homeLists[homeListName] = freshList
                    homeListLiveData!!.postValue(homeLists[homeListName])
                    // Set last refreshed to the current time
                    if (needsRefresh) UserUtils.set(homeListName, Date().time)
                    AppComponent.getInstance().cachedListService.getList(homeListName, ListServiceListType.GENRE, true,
                        object : ResultReceiver(null) {
                            override
                            fun onReceiveResult(resultCode: Int, resultData: Bundle) = Unit.let {
                                val freshGenreList = resultData.getSerializable("RESULT_LIST") as HomeList?
                                if (freshGenreList != null) {
                                    homeLists[homeListName]?.lists?.addAll(freshGenreList.lists)
                                    homeListLiveData?.postValue(homeLists[homeListName])
                                }
                            }
                        })
                } else {
                    homeListLiveData!!.postValue(null)
                }
            }
        }
        AppComponent.getInstance().cachedListService.getList(homeListName, ListServiceListType.HOME ,needsRefresh, handler)
    }

    private fun loadHomeList(homeListName: String) {
        getFreshLists(homeListName)
    }

    fun getHomelist(homeListName: String): LiveData<HomeList> {
        if (homeListLiveData == null) {
            homeListLiveData = MutableLiveData()
        }
        loadHomeList(homeListName)
        return homeListLiveData!!
    }

}
