/*
 * Holds one player reference and one MediaHeartbeat, shared by every caller because this is a
 * singleton object. initialize stores the player each time it is called but builds the heartbeat
 * only on the first call. Until that first call the track methods do nothing, because heartbeat is
 * still null. The heartbeat reads the play head back through getCurrentPlaybackTime.
 */
package com.cytetec.application.trailers

import com.adobe.primetime.va.simple.MediaHeartbeat
import com.adobe.primetime.va.simple.MediaObject
import com.adobe.primetime.va.simple.b
import com.brabelio.trailers.TrailersTabFragment
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Media heartbeat tracking of the trailers tab's player, as the app's video player tracks
 * playback: one session per trailer, the play head read from the tab's player.
 */
object TrailersHeartbeat : MediaHeartbeat.b1 {
    private var player: SimpleExoPlayer? = null
    private var heartbeat: MediaHeartbeat? = null

    /**
     * Calling this again with a new player redirects the play-head readings without rebuilding the
     * heartbeat.
     */
    fun initialize(player: SimpleExoPlayer, trailersTabFragment: TrailersTabFragment) {
        this.player = player
        if (heartbeat == null) {
            heartbeat = MediaHeartbeat(this, b().apply {
                a = "tracking.example"
                b = "streamapp"
                c = "streamapp android trailers"
                d = "2.0"
                e = "android trailers player"
                g = true
            })
        }
    }

    /**
     * assetLength is widened to a Double, and the title is passed both in the media object and as
     * the "title" entry of the metadata map.
     */
    fun trackSessionStart(title: String, videoId: String, assetLength: Int) {
        heartbeat?.a(MediaHeartbeat.a(title, videoId, assetLength.toDouble(), "vod", MediaHeartbeat.c1.Video), mapOf("title" to title))
        heartbeat?.c()
    }

    fun trackSessionEnd() {
        heartbeat?.d()
    }

    /**
     * ExoPlayer reports milliseconds, so 90500 ms becomes 90.5 seconds; with no player stored the
     * result is 0.0.
     */
    override fun getCurrentPlaybackTime(): Double = (player?.currentPosition ?: 0L) / 1000.0

    override fun getQoSObject(): MediaObject = MediaHeartbeat.a(0L, 0.0, 0.0, 0L)
}
