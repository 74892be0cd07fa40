/*
 * Routes the trailers tab's navigation requests. A back press goes to the hosting activity's back
 * handling, a video URL opens through an ACTION_VIEW intent, and a movie selection does nothing.
 */
package com.cytetec.application.trailers

import android.content.Intent
import android.net.Uri

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.trailers.TrailersTabFragment
import com.brabelio.trailers.TrailersTabNavigationHandler
import com.brabelio.trailers.model.Movie
import com.brabelio.trailers.model.NavigationType

class TrailersNavigation : TrailersTabNavigationHandler {
    override fun backSelected(trailersTabFragment: TrailersTabFragment?) {
        // A null fragment, or a fragment with no activity, makes this a silent no-op.
        trailersTabFragment?.activity?.onBackPressed()
    }

    /**
     * Selecting a movie triggers no navigation here, whatever the navigation type.
     */
    override fun movieSelected(trailersTabFragment: TrailersTabFragment?, movie: Movie?, navigationType: NavigationType) {
    }

    override fun urlSelected(trailersTabFragment: TrailersTabFragment?, videoUrl: String?) {
        Logout.v("FNOW_TRAILER_TAB", "urlSelected with ${videoUrl.orEmpty()}")
        try {
            if (!videoUrl.isNullOrEmpty()) {
                // If startActivity throws, for example when no app can handle the URI, the
                // exception is caught below and reported instead of propagating.
                trailersTabFragment?.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)))
            } else {
                Logout.e("FNOW_TRAILER_TAB", "URL empty or null in urlSelected")
            }
        } catch (e: Exception) {
            Logout.e("FNOW_TRAILER_TAB", "Exception handling URL", e)
            Crashlytics.logException(e)
        }
    }
}
