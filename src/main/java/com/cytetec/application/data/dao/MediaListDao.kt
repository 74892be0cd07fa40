/*
 * Room-generated access to the media list cache: rows are written whole, looked up by url alone or
 * together with listpageparams, and removed singly or by url.
 */
package com.cytetec.application.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetec.application.data.entity.MediaList

/**
 * List cache keyed by url (query part removed); a newer insert replaces the stored row.
 */
@Dao
interface MediaListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaList: MediaList)

    @Delete
    fun delete(mediaList: MediaList)

    /**
     * Removes every row with that url, whatever its listpageparams.
     */
    @Query("DELETE FROM media_list_table WHERE url = :url")
    fun deleteListsByUrl(url: String)

    /**
     * Null when no row has that url.
     */
    @Query("SELECT * FROM media_list_table WHERE url = :url")
    fun getList(url: String): MediaList?

    @Query("SELECT * FROM media_list_table WHERE url = :url AND listpageparams = :params")
    fun getListItems(url: String, params: String): MediaList?
}
