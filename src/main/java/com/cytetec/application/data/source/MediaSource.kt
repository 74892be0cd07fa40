/*
 * Forwards Media deletes, inserts and contentId lookups straight to MediaDao, taken from FnowDB on
 * each call. MediaRepo uses it for both its reads and its writes.
 */
package com.cytetec.application.data.source

import com.cytetec.application.data.dao.MediaDao
import com.cytetec.application.data.database.FnowDB
import com.cytetec.application.data.entity.Media

class MediaSource {

    private fun getDao(): MediaDao {
        return FnowDB.instance.mediaDao()
    }

    fun delete(media: Media) {
        getDao().delete(media)
    }

    fun getMedia(contentId: String): Media? {
        return getDao().getMedia(contentId)
    }

    fun insert(media: Media) {
        getDao().insert(media)
    }
}
