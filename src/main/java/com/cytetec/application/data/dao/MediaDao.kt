package com.cytetec.application.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytetec.application.data.entity.Media

/**
 * Details cache keyed by contentId; a newer insert replaces the stored row.
 */
@Dao
interface MediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(media: Media)

    @Delete
    fun delete(media: Media)

    @Query("SELECT * FROM media_table WHERE contentId = :contentId")
    fun getMedia(contentId: String): Media?
}
