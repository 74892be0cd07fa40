/*
 * Fetches the TV and movie genre lists together and publishes them as one GenreList. getGenreLists
 * launches in viewModelScope and awaits retrieveGenreList. That method issues both cached-list
 * requests on the IO dispatcher and suspends until both callbacks have fired. The callbacks fill
 * the shared GenreList one field each, and the result is then assigned to the LiveData.
 */
package com.cytetec.application.viewmodel

import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brabelio.fandangonow.android.data.model.enums.ListServiceListType
import com.brabelio.fandangonow.android.data.model.lists.HomeList
import com.cytetec.application.di.AppComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SearchListViewModel : ViewModel() {

    /**
     * The fields are mutable so each callback can fill its own half; a null bundle or result
     * leaves that half null.
     */
    data class GenreList (var movieGenres: HomeList?, var tvGenres: HomeList?)

    private val _genreList: MutableLiveData<GenreList> = MutableLiveData()
    val genreList: MutableLiveData<GenreList> get() = _genreList

    fun getGenreLists() {
        viewModelScope.launch {
            val genreList = retrieveGenreList()
            // Setting value directly works because viewModelScope launches on the main dispatcher.
            _genreList.value = genreList
        }
    }

    private suspend fun retrieveGenreList(): GenreList {
        return withContext(Dispatchers.IO){
            val genreList = GenreList(null, null)
            val arrived = AtomicInteger(0)
            // Resumes once both the TV and the movie genres have arrived
            suspendCoroutine<GenreList> { cont ->
                AppComponent.getInstance().cachedListService.getList(
                    "TV", ListServiceListType.GENRE, false,
                    object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                            val result = bundle?.getSerializable("RESULT_LIST") as HomeList?
                            genreList.tvGenres = result
                            // Whichever callback arrives second sees the count reach 2 and
                            // resumes. For example, TV arriving first gives 1 and waits, then
                            // Movies gives 2 and resumes with both fields set.
                            if (arrived.incrementAndGet() == 2) cont.resume(genreList)
                        }
                    })

                AppComponent.getInstance().cachedListService.getList(
                    "Movies", ListServiceListType.GENRE, false,
                    object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                            val result = bundle?.getSerializable("RESULT_LIST") as HomeList?
                            genreList.movieGenres = result
                            if (arrived.incrementAndGet() == 2) cont.resume(genreList)
                        }
                    })
            }
        }
    }

}
