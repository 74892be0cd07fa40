package com.brabelio.trailers.model

import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * State of the trailers tab: whether the player is expanded and the player in use.
 */
class TrailersTabViewModel {
    var expanded = false
    var currentPlayer: SimpleExoPlayer? = null
}
