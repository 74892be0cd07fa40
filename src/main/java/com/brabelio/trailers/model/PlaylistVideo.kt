package com.brabelio.trailers.model

/**
 * One trailer of the trailers tab playlist.
 */
class PlaylistVideo {
    var caption = ""
    var videoUrl = ""
    var actionUrl = ""
    var actionTitle = ""
    var description = ""
    var featuredText = ""
    var featured = false
    var iconicImageUrl = ""
    var posterImageUrl = ""
    var movieId = ""
    var inWatchList = false
}
