/*
 * Room entity for media_table that stores one media record per contentId, with its timestamp,
 * title, content type and data kept as strings or longs.
 */
package com.cytetec.application.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only contentId and data have no defaults, so every Media must supply both.
 */
@Entity(tableName = "media_table")
data class Media(@PrimaryKey
                 @ColumnInfo(name = "contentId")
                 val contentId: String,
                 @ColumnInfo(name = "COL_TIMESTAMP")
                 val timestamp: Long = 0,
                 @ColumnInfo(name = "title")
                 val title: String = "",
                 @ColumnInfo(name = "contentType")
                 val contentType: String = "",
                 @ColumnInfo(name = "COL_DATA")
                 val data: String
)
