package com.cytetec.application.trailers

import com.brabelio.fandangonow.android.data.network.NetworkLogger
import com.brabelio.trailers.TrailersTabConfiguration
import com.brabelio.trailers.di.TrailersTabComponent

/**
 * The app's trailers tab configuration: trailers come from the app's back end, links open
 * outside the app, taps are tracked by the app's analytics, the watch list is the user's and log
 * entries go to the app's logger.
 */
class TrailersModule : TrailersTabComponent {
    override val trailersTabConfiguration = TrailersTabConfiguration(
        dataSource = TrailersDataSource(),
        navigationHandler = TrailersNavigation(),
        analyticsHandler = TrailersAnalytics.INSTANCE,
        logger = NetworkLogger(),
        whiteListedVideoDomains = null,
        watchListHandler = TrailersWatchList()
    )
}
