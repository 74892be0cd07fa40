package com.brabelio.trailers

import com.brabelio.networking.core.logging.Logger
import com.brabelio.trailers.model.SupportedFormats
import com.brabelio.trailers.network.TrailersTabDataSource

/**
 * This class contains configuration options for the trailers tab
 * @property dataSource Use this data source to provide the movies to display
 * @property navigationHandler Use this to handle UI navigation events inside of the trailers tab
 * @property analyticsHandler Use this to collect analytics about the videos on the tab
 * @property watchListHandler Use this to provide a list of watched videos and to collect data from users adding/removing movies from their watch list
 * @property logger If you need logging to a third party service, implement this interface
 * @property whiteListedVideoDomains Provide a domain to only play videos that are on certain domains
 * @property appearance Use this to customize the appearance of the tab
 * @property supportedFormat The video format that the player can handle, MP4 by default
 * @property enableCaptions Whether captions are enabled
 */
data class TrailersTabConfiguration(
        var dataSource: TrailersTabDataSource? = null,
        var navigationHandler: TrailersTabNavigationHandler? = null,
        var analyticsHandler: TrailersTabAnalyticsHandler? = null,
        var enableCaptions: Boolean = false,
        var logger: Logger? = null,
        var whiteListedVideoDomains: String?,
        var watchListHandler: TrailersTabWatchListHandler? = null,
        var supportedFormat: SupportedFormats = SupportedFormats.MP4,
        var appearance: TrailersTabAppearance? = null
)
