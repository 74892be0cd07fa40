package com.brabelio.trailers

import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Receives the trailers tab's analytics events: the player in use, clicks, page views and
 * viewing sessions.
 */
interface TrailersTabAnalyticsHandler {
    fun initialize(player: SimpleExoPlayer, trailersTabFragment: TrailersTabFragment)

    fun trackCallToAction(title: String)

    fun trackExpandAction(title: String)

    fun trackPageView()

    fun trackSessionEnd()

    fun trackSessionStart(title: String, videoId: String, assetLength: Int)
}
