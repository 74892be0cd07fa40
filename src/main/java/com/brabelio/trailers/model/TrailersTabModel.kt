package com.brabelio.trailers.model

/**
 * The trailers tab playlist: its id, slug, title and videos.
 */
class TrailersTabModel {
    var id = 0L
    var slug = ""
    var title = ""
    var videos: List<PlaylistVideo> = emptyList()
}
