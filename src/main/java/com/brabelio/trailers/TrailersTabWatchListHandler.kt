package com.brabelio.trailers

import android.content.Context

/**
 * Reads and changes whether a movie is on the user's watch list.
 */
interface TrailersTabWatchListHandler {
    /** Passes to [results] whether the movie is on the watch list. */
    fun retrieveWatchListStatus(movieId: String, context: Context?, results: (Boolean) -> Unit)

    /** Adds the movie to the watch list when [watchStatus] is true, otherwise removes it. */
    fun setWatchListStatus(movieId: String, context: Context?, watchStatus: Boolean)
}
