/*
 * Declares the Room database over the LocalMedia, Media and MediaList tables and provides one
 * shared instance, built on first access. It is created from the application context and stored in
 * the database file "fnowdb".
 */
package com.cytetec.application.data.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.cytetec.application.data.dao.LocalMediaDao
import com.cytetec.application.data.dao.MediaDao
import com.cytetec.application.data.dao.MediaListDao
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.data.entity.Media
import com.cytetec.application.data.entity.MediaList

@Database(entities = [LocalMedia::class, Media::class, MediaList::class], version = 1, exportSchema = false)
abstract class FnowDB : RoomDatabase() {
    abstract fun localMediaDao(): LocalMediaDao
    abstract fun mediaDao(): MediaDao
    abstract fun mediaListDao(): MediaListDao

    companion object {
        /**
         * Volatile so a thread reading the field outside the lock sees a fully published instance.
         */
        @Volatile
        private var INSTANCE: FnowDB? = null

        val instance: FnowDB get() {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so that two threads which both saw null do not
                // build two databases.
                INSTANCE ?: build().also { INSTANCE = it }
            }
        }

        private fun build(): FnowDB {
            return Room.databaseBuilder(
                ContextUtil.getApplicationContext(),
                FnowDB::class.java, "fnowdb"
            ).build()
        }
    }
}
