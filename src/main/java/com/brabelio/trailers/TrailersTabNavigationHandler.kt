package com.brabelio.trailers

import com.brabelio.trailers.model.Movie
import com.brabelio.trailers.model.NavigationType

/**
 * Handles navigation out of the trailers tab: back, a selected movie and a selected link.
 */
interface TrailersTabNavigationHandler {
    fun backSelected(trailersTabFragment: TrailersTabFragment?)

    fun movieSelected(trailersTabFragment: TrailersTabFragment?, movie: Movie?, navigationType: NavigationType)

    fun urlSelected(trailersTabFragment: TrailersTabFragment?, videoUrl: String?)
}
