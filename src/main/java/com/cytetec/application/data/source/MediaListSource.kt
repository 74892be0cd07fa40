/*
 * Passes MediaList reads and writes straight to MediaListDao from FnowDB. Lists are found by url,
 * and getListItems narrows the lookup by a params string as well.
 */
package com.cytetec.application.data.source

import androidx.annotation.WorkerThread
import com.cytetec.application.data.dao.MediaListDao
import com.cytetec.application.data.database.FnowDB
import com.cytetec.application.data.entity.MediaList

/**
 * The WorkerThread annotation on the class marks every method for a background thread, since each
 * one runs a database call directly.
 */
@WorkerThread
class MediaListSource {

    private fun getDao(): MediaListDao {
        return FnowDB.instance.mediaListDao()
    }

    fun delete(mediaList: MediaList) {
        getDao().delete(mediaList)
    }

    fun deleteListsByUrl(url: String) {
        getDao().deleteListsByUrl(url)
    }

    fun getList(url: String): MediaList? {
        return getDao().getList(url)
    }

    fun getListItems(url: String, params: String): MediaList? {
        return getDao().getListItems(url, params)
    }

    fun insert(mediaList: MediaList) {
        getDao().insert(mediaList)
    }
}
