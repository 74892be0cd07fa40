/*
 * Room entity for media_list_table that stores one cached list per URL key, with its page
 * parameters, a save timestamp and the list data as a string.
 */
package com.cytetec.application.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "media_list_table")
data class MediaList(
    @PrimaryKey
    @ColumnInfo(name = "url")
    val listUrl: String = "",
    @ColumnInfo(name = "COL_TIMESTAMP")
    val listTimestamp: Long = 0L,
    @ColumnInfo(name = "listpageparams")
    val listListPageParams: String = "",
    @ColumnInfo(name = "COL_DATA")
    val listData: String = ""
)
