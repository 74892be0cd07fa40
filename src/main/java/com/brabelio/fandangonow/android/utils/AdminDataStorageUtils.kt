package com.brabelio.fandangonow.android.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Storage name. Renaming it leaves anything saved under the old name unreachable.
 */
private const val ADMIN_SHARED_PREFS = "adminSharedPrefs"

/**
 * Download timings kept per content id for the admin screen and the download analytics. A value
 * that was never stored reads as 0, or null for the duration.
 */
class AdminDataStorageUtils private constructor() {

    private val prefs: SharedPreferences
        get() = ContextUtil.getApplicationContext().getSharedPreferences(ADMIN_SHARED_PREFS, Context.MODE_PRIVATE)

    fun getDownloadAdded(contentId: String?): Long = prefs.getLong("downloadAdded_$contentId", 0)

    fun getDownloadStart(contentId: String?): Long = prefs.getLong("downloadStart_$contentId", 0)

    fun getDownloadComplete(contentId: String?): Long = prefs.getLong("downloadComplete_$contentId", 0)

    fun getDownloadPauseStart(contentId: String?): Long = prefs.getLong("downloadPauseStart_$contentId", 0)

    fun getDownloadPauseDuration(contentId: String?): Long = prefs.getLong("downloadPauseDuration_$contentId", 0)

    fun getDuration(contentId: String?): String? = prefs.getString("duration_$contentId", null)

    companion object {
        private val instance = AdminDataStorageUtils()

        fun getInstance(): AdminDataStorageUtils = instance
    }
}
