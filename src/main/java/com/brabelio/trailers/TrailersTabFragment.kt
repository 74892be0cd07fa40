/*
 * One SimpleExoPlayer is built in onCreateView and stored in viewModel, which the card adapter
 * shares, so the player, the current card and the expanded flag live in one place. onCreateView
 * must run first, since it sets adapter and list. onViewCreated then fetches the trailers on the
 * main scope, fills the adapter and plays the focused card once the rows are laid out. Scrolling
 * that comes to rest and viewModel.nextVideo both lead to configureVideoForCurrentTrailer. The
 * player's READY state drives the analytics sessions, and onDestroyView cancels the fetch, ends
 * the open session and releases the player.
 */
package com.brabelio.trailers

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.trailers.adapters.TrailerCardAdapter
import com.brabelio.trailers.adapters.TrailerCardViewHolder
import com.brabelio.trailers.di.TrailersTabComponent
import com.brabelio.trailers.model.NavigationType
import com.brabelio.trailers.model.PlaylistVideo
import com.brabelio.trailers.model.TrailersTabViewModel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The trailers tab: asks the configured data source for the trailers, lists them as cards and
 * plays the card at the top of the list inline. Taps go to the configured navigation,
 * watch-list (through the cards) and analytics handlers. Subclasses react when the player enters
 * and leaves presentation (expanded) mode.
 */
open class TrailersTabFragment : Fragment(), TrailersTabListener {
    /**
     * Passed to TrailerCardAdapter, so the fragment and the cards read and change the same player,
     * card and expanded state.
     */
    val viewModel = TrailersTabViewModel()
    /**
     * Read anew on every use, so TrailersTabComponent.instance must be assigned before the view is
     * created, or the lateinit read throws UninitializedPropertyAccessException.
     */
    private val configuration get() = TrailersTabComponent.instance.trailersTabConfiguration
    /**
     * Created only when a data source is configured, and cancelled in onDestroyView.
     */
    private var scope: CoroutineScope? = null
    private var list: RecyclerView? = null
    private var fullScreen: ViewGroup? = null
    private var adapter: TrailerCardAdapter? = null
    /**
     * The video whose analytics session is open; null means no session is open, so onDestroyView
     * sends an end only after a start.
     */
    private var trackedVideo: PlaylistVideo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tt_fragment_trailers_tab, container, false)
        // A new player for each view; viewModel.release() in onDestroyView frees it.
        val player = SimpleExoPlayer.Builder(inflater.context).build()
        viewModel.currentPlayer = player
        player.addListener(object : Player.Listener {
            // Every playback state change goes to trackSession, which acts only on STATE_READY.
            override fun onPlaybackStateChanged(state: Int) = trackSession(player, state)
        })
        configuration.analyticsHandler?.initialize(player, this)

        val cards = TrailerCardAdapter(inflater.context, this, viewModel)
        adapter = cards
        // Nullable lookup; without this view, the safe calls in presentation mode add and show
        // nothing.
        fullScreen = view.findViewById(R.id.trailersFullScreen)
        list = view.requireViewById<RecyclerView>(R.id.trailersList).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            this.adapter = cards
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Playback changes only once scrolling settles, so cards passed during a fling
                    // are not prepared.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) playFocusedCard()
                }
            })
        }
        // indexOf gives -1 for a video not in the list, and the elvis gives -1 for a null list;
        // showVideo ignores both.
        viewModel.nextVideo = { video -> showVideo(cards.dataList?.indexOf(video) ?: -1) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracked before the data-source check, so a page view counts even when no trailers are
        // fetched.
        configuration.analyticsHandler?.trackPageView()
        val dataSource = configuration.dataSource ?: return
        scope = MainScope().apply {
            // MainScope dispatches on the main thread, so the adapter and list are touched
            // directly once retrieveTrailers returns.
            launch {
                val results = dataSource.retrieveTrailers()
                // A failure is only logged; the list is still set from the returned model, and a
                // null model passes null to setList.
                results.exception?.let {
                    configuration.logger?.e("Retrieving trailers failed", "", LogArea.General, 0, it, null)
                }
                adapter?.setList(results.trailersTabModel?.videos)
                // Posted so the new rows are laid out first; before layout,
                // findViewHolderForAdapterPosition finds no holder.
                list?.post { playFocusedCard() }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled first, so a fetch still running does not resume into the views dropped below.
        scope?.cancel()
        // The session is ended before release() frees the player.
        if (trackedVideo != null) configuration.analyticsHandler?.trackSessionEnd()
        trackedVideo = null
        viewModel.release()
        list = null
        fullScreen = null
        adapter = null
        super.onDestroyView()
    }

    /** Plays the first card wholly on screen (else the first one showing), unless it already plays. */
    private fun playFocusedCard() {
        val manager = list?.layoutManager as? LinearLayoutManager ?: return
        var position = manager.findFirstCompletelyVisibleItemPosition()
        // If no card fits wholly, for example one taller than the list, the first partly visible
        // card is used; an empty list gives NO_POSITION and the holder lookup below returns null.
        if (position == RecyclerView.NO_POSITION) position = manager.findFirstVisibleItemPosition()
        val holder = list?.findViewHolderForAdapterPosition(position) as? TrailerCardViewHolder ?: return
        // The card already playing is left alone, except while expanded, when it is configured
        // again.
        if (holder !== viewModel.currentTrailerCard || viewModel.expanded) {
            adapter?.configureVideoForCurrentTrailer(position, holder)
        }
    }

    /** Scrolls to the card at [position] and plays it. */
    private fun showVideo(position: Int) {
        if (position < 0) return
        list?.scrollToPosition(position)
        // Posted so the scroll has laid out the target row before its holder is looked up.
        list?.post {
            val holder = list?.findViewHolderForAdapterPosition(position) as? TrailerCardViewHolder ?: return@post
            adapter?.configureVideoForCurrentTrailer(position, holder)
        }
    }

    /** A session starts when a new trailer is ready and ends when another starts or the tab goes. */
    private fun trackSession(player: SimpleExoPlayer, state: Int) {
        val video = viewModel.currentVideo ?: return
        // READY comes again after buffering or seeking; the identity check keeps one session per
        // video. Example: A ready starts A, rebuffering adds nothing, then B ready ends A and
        // starts B.
        if (state != Player.STATE_READY || video === trackedVideo) return
        val analytics = configuration.analyticsHandler ?: return
        if (trackedVideo != null) analytics.trackSessionEnd()
        trackedVideo = video
        // Milliseconds to whole seconds: a duration of 95500 gives 95.
        analytics.trackSessionStart(video.caption, video.movieId, (player.duration / 1000).toInt())
    }

    override fun checkOrientation(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Moves the player out of its card to fill the tab. */
    override fun startPresentationMode() {
        val video = viewModel.currentVideo ?: return
        // Passing currentVideo means getPlayerView does not prepare again; null (no player or no
        // URL) leaves the tab unchanged.
        val playerView = viewModel.getPlayerView(requireContext(), video) ?: return
        if (viewModel.expanded) return
        // Set before the views move, so a repeated call returns at the check above.
        viewModel.expanded = true
        // A view can have only one parent, so it leaves its card before being added to fullScreen.
        adapter?.removePlayerView(playerView)
        fullScreen?.addView(playerView)
        fullScreen?.visibility = View.VISIBLE
        adapter?.configurePlayerView(playerView)
        onBeginPresentationMode()
    }

    /** Puts the player back into the current card. */
    override fun endPresentationMode() {
        // Does nothing unless presentation mode is on.
        if (!viewModel.expanded) return
        viewModel.expanded = false
        fullScreen?.removeAllViews()
        fullScreen?.visibility = View.GONE
        // The player view goes back to the current card at that card's adapter position.
        viewModel.currentTrailerCard?.let { adapter?.configureVideoForCurrentTrailer(it.adapterPosition, it) }
        onEndPresentationMode()
    }

    override fun listenForNavigation(navigationType: NavigationType, video: PlaylistVideo) {
        // Only ACTION_LINK is acted on: analytics gets the caption before the navigation handler
        // gets actionUrl.
        if (navigationType == NavigationType.ACTION_LINK) {
            configuration.analyticsHandler?.trackCallToAction(video.caption)
            configuration.navigationHandler?.urlSelected(this, video.actionUrl)
        }
    }

    /**
     * Called after the player view has moved; the default does nothing.
     */
    protected open fun onBeginPresentationMode() {
    }

    protected open fun onEndPresentationMode() {
    }
}
