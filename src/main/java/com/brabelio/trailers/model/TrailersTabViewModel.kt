package com.brabelio.trailers.model

import android.content.Context
import android.view.LayoutInflater
import com.brabelio.trailers.R
import com.brabelio.trailers.adapters.TrailerCardViewHolder
import com.brabelio.trailers.di.TrailersTabComponent
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * State of the trailers tab: whether the player is expanded, the one player and its view, the
 * card and video it shows, and whether it is muted.
 */
class TrailersTabViewModel {
    var expanded = false
    var currentPlayer: SimpleExoPlayer? = null
    var currentTrailerCard: TrailerCardViewHolder? = null
    var currentVideo: PlaylistVideo? = null
    var isMuted = false
    /** Called with the video to show when the user steps to another trailer. */
    var nextVideo: (PlaylistVideo) -> Unit = {}
    private var playerView: PlayerView? = null

    /**
     * The player view, showing [currentPlayer] prepared on [video]'s URL; null without a player
     * or a URL. Preparing again happens only when the video changes.
     */
    fun getPlayerView(context: Context, video: PlaylistVideo): PlayerView? {
        val player = currentPlayer ?: return null
        if (video.videoUrl.isEmpty()) return null
        val view = playerView
            ?: (LayoutInflater.from(context).inflate(R.layout.tt_player_view, null) as PlayerView).also { playerView = it }
        view.player = player
        if (currentVideo !== video) {
            currentVideo = video
            player.setMediaItem(MediaItem.fromUri(video.videoUrl))
            player.prepare()
        }
        return view
    }

    fun trackExpandClick(movieId: String) {
        TrailersTabComponent.instance.trailersTabConfiguration.analyticsHandler?.trackExpandAction(movieId)
    }

    /** Drops the player and its view; the next getPlayerView needs a new player. */
    fun release() {
        currentPlayer?.release()
        currentPlayer = null
        playerView = null
        currentTrailerCard = null
        currentVideo = null
    }
}
