/*
 * Binds a list of PlaylistVideo items into trailer card rows and moves the PlayerView supplied by
 * the view model from card to card. Each row shows its images, caption, description, action
 * button, watch-list heart and featured badge. Footer rows hide the expand, favorite and scrim
 * views. configureVideoForCurrentTrailer looks up a video by position and asks the view model for
 * its PlayerView. Unless the view is expanded, it detaches that view, sets up its overlay
 * controls, attaches it to the card and starts playback. viewModel.currentTrailerCard records
 * which card holds the player, and viewModel.isMuted carries the mute state across cards.
 */
package com.brabelio.trailers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ToggleButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brabelio.trailers.ImageLoaderUtil
import com.brabelio.trailers.R
import com.brabelio.trailers.TrailersTabListener
import com.brabelio.trailers.di.TrailersTabComponent
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.trailers.model.NavigationType
import com.brabelio.trailers.model.PlaylistVideo
import com.brabelio.trailers.model.TrailersTabViewModel
import com.google.android.exoplayer2.ui.PlayerView
import java.util.Locale

/**
 * Reads its rows from dataList in BaseBrabelioRecyclerAdapter and keeps no player state of its
 * own; the current card, expanded flag and mute flag all live in viewModel.
 */
internal class TrailerCardAdapter(
    context: Context,
    private val listener: TrailersTabListener,
    private val viewModel: TrailersTabViewModel
) : BaseBrabelioRecyclerAdapter<PlaylistVideo>(context) {
    /**
     * Falls back to an empty list when dataList is null, so the size checks below see 0 instead of
     * failing on null.
     */
    private val videos: List<PlaylistVideo>
        get() = dataList ?: emptyList()

    /**
     * Read fresh on each access: it is true only when the listener reports landscape and the view
     * model is expanded at the same time.
     */
    private val isFullScreenExpanded: Boolean
        get() = isLandscape && viewModel.expanded

    /**
     * Header rows get no data binding.
     */
    override fun onBindDataItemHeaderHolder(
        listItemViewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
    }

    override fun onBindDataItemFooterHolder(
        listItemViewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
        // Holders of any other type are skipped by the safe cast.
        val viewHolder = listItemViewHolder as? TrailerCardViewHolder
        viewHolder?.let {
            it.trailerExpandControl?.visibility = View.GONE
            it.trailerFavoriteControl?.visibility = View.GONE
            it.scrim?.visibility = View.GONE


        }
    }

    override fun onBindDataItemViewHolder(
        listItemViewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
        val holder = listItemViewHolder as? TrailerCardViewHolder
        holder?.let {
            // The adapter position is used as-is as the index into videos.
            val item = videos[i]
            item?.run {
                configureRowItem(holder, this, i)


            }
        }
    }

    /**
     * Asks the listener every time, so a rotation is reflected on the next read without any cached
     * state.
     */
    private val isLandscape: Boolean
        get() = listener.checkOrientation()

    /**
     * Every view type inflates the same layout, so header, footer and item rows all use
     * TrailerCardViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val listItemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.tt_row_item_trailers_tab_trailer_card, parent, false
        )
        return TrailerCardViewHolder(listItemView)
    }

    /**
     * Re-applies the overlay controls for the card that holds the player. When no card is recorded
     * it uses position 0, which hides the previous button whenever there are two or more videos.
     */
    fun configurePlayerView(playerView: PlayerView) {
        configurePlayerView(
            playerView,
            viewModel.currentTrailerCard?.adapterPosition ?: 0,
            viewModel.currentVideo
        )
    }

    /**
     * Uses the current card when no holder is passed. It records that card, adds the player into
     * trailerBacking, and hides the still image and scrim so the video is visible.
     */
    private fun showPlayerView(playerView: PlayerView?, viewHolder: TrailerCardViewHolder? = null, video: PlaylistVideo? = null) {
        TrailersTabComponent.instance.trailersTabConfiguration.logger?.v("ShowPlayerView: ${video?.caption ?: "unknown"}", LogArea.General)
        val holder = viewHolder ?: viewModel.currentTrailerCard
        holder?.run {
            viewModel.currentTrailerCard = this
            trailerBacking?.addView(playerView)

            trailerPlayerImage?.visibility = View.INVISIBLE
            scrim?.visibility = View.GONE
        }
    }

    /**
     * Restores the still image and scrim on the card that had the player, then detaches the view
     * from its parent; Android refuses to add a view that already has a parent, so this must run
     * before showPlayerView. The index check avoids removeViewAt(-1).
     */
    fun removePlayerView(videoView: PlayerView) {
        viewModel.currentTrailerCard?.run {
            trailerPlayerImage?.visibility = View.VISIBLE
            scrim?.visibility = View.VISIBLE
        }
        val playerParent: ViewGroup? = videoView.parent as? ViewGroup
        playerParent?.run {
            val index = indexOfChild(videoView)
            if (index >= 0) {
                removeViewAt(index)
            }
        }
    }

    /**
     * Returns without effect on an empty list, an out-of-range position or no PlayerView. When not
     * expanded, the player is moved into this card and its controller hidden; when expanded, the
     * view stays where it is.
     */
    fun configureVideoForCurrentTrailer(position: Int, viewHolder: TrailerCardViewHolder) {
        if (videos.isEmpty() || position >= videos.size) {
            return
        }

        val video = videos[position] ?: return
        val playerView = viewModel.getPlayerView(viewHolder.itemView.context, video) ?: return

        if (!viewModel.expanded) {
            removePlayerView(playerView)
            configurePlayerView(playerView, position, video)
            showPlayerView(playerView, viewHolder, video)
            playerView.hideController()
        } else {
            // In expanded mode only the image and scrim states are handed from the old card to the
            // new one.
            viewModel.currentTrailerCard?.run {
                trailerPlayerImage?.visibility = View.VISIBLE
                scrim?.visibility = View.VISIBLE
            }
            viewModel.currentTrailerCard = viewHolder
            viewHolder.trailerPlayerImage?.visibility = View.INVISIBLE
            viewHolder.scrim?.visibility = View.GONE
            configurePlayerView(playerView, position, video)
        }

        // Both paths end by asking the player to play as soon as it is ready and recording this
        // card as current.
        playerView.player?.playWhenReady = true
        viewModel.currentTrailerCard = viewHolder
    }

    /**
     * Looks up the overlay controls inside the PlayerView by id; any that are missing are skipped
     * through the null-safe calls.
     */
    private fun configurePlayerView(view: PlayerView?, position: Int, video: PlaylistVideo?) {
        if (videos.isEmpty()) {
            return
        }

        view?.let {
            val nextVideo = it.findViewById<ImageButton>(com.brabelio.trailers.R.id.nextVideo)
            val previousVideo =
                it.findViewById<ImageButton>(com.brabelio.trailers.R.id.previousVideo)
            val playerTitle = it.findViewById<AppCompatTextView>(com.brabelio.trailers.R.id.playerTitle)
            val backCarat = it.findViewById<AppCompatImageView>(R.id.backCarat)
            val mutePlayer = it.findViewById<ToggleButton>(R.id.playerSoundToggle)
            val videoTitle = it.findViewById<AppCompatTextView>(R.id.videoTitle)

            videoTitle?.text = video?.description ?: ""
            playerTitle?.text = video?.caption ?: ""

            nextVideo?.visibility = View.VISIBLE
            previousVideo?.visibility = View.VISIBLE
            // Example: with 5 videos, position 0 hides previous, position 4 hides next, and
            // positions 1 to 3 show both; a single video hides both.
            if (videos.size == 1) {
                nextVideo?.visibility = View.GONE
                previousVideo?.visibility = View.GONE
            } else {
                if (position == 0) {
                    previousVideo?.visibility = View.GONE
                }
                if (position == videos.size - 1) {
                    nextVideo?.visibility = View.GONE
                }
            }

            // The click listeners capture position at configure time, so this method must run
            // again whenever the player moves to another card, or taps will step from a stale
            // index.
            nextVideo?.setOnClickListener {
                nextVideo(position)
            }

            previousVideo?.setOnClickListener {
                previousVideo(position)
            }

            backCarat?.setOnClickListener {
                listener.endPresentationMode()
            }

            playerTitle?.setOnClickListener {
                listener.endPresentationMode()
            }

            // Applies the stored mute flag, so a newly shown card starts at volume 0 or 1 to match
            // the last choice.
            it.player?.setVolume(if (viewModel.isMuted) {
                AUDIO_MUTED
            } else {
                AUDIO_PLAYING
            })
            mutePlayer?.isChecked = viewModel.isMuted
            // Toggling changes the volume and writes viewModel.isMuted, which the next call to
            // this method reads back.
            mutePlayer?.setOnCheckedChangeListener { buttonView, isChecked ->
                it.player?.setVolume(if (isChecked) {
                    AUDIO_MUTED
                } else {
                    AUDIO_PLAYING
                })
                viewModel.isMuted = isChecked
            }

            // Outside full-screen landscape, the navigation and title overlays are hidden whatever
            // the position checks above decided.
            if (isFullScreenExpanded) {
                videoTitle?.visibility = View.VISIBLE
                playerTitle?.visibility = View.VISIBLE
                backCarat?.visibility = View.VISIBLE
            } else {
                nextVideo?.visibility = View.GONE
                previousVideo?.visibility = View.GONE

                videoTitle?.visibility = View.GONE
                playerTitle?.visibility = View.GONE
                backCarat?.visibility = View.GONE
            }
        }
    }

    /**
     * Call for the next video in the [videos] at the inputted [position]
     */
    fun nextVideo(position: Int) {
        // The guard keeps position + 1 inside the list: with 5 videos, position 3 sends index 4,
        // and position 4 does nothing. The chosen item goes to the viewModel.nextVideo callback.
        if (position < videos.size - 1) {
            val nextVideo = videos[position + 1]
            nextVideo?.let {
                viewModel.nextVideo.invoke(it)
            }
        }
    }

    /**
     * Call for the previous video in the [videos] at the inputted [position]
     */
    fun previousVideo(position: Int) {
        // Position 0 does nothing; otherwise the item at position - 1 is passed to the same
        // viewModel.nextVideo callback that nextVideo uses.
        if (position > 0) {
            val previousVideo = videos[position - 1]
            previousVideo?.let {
                viewModel.nextVideo.invoke(it)
            }
        }
    }

    /**
     * Binds one recycled card. The title and back-image click listeners are cleared so a handler
     * from an earlier row cannot fire.
     */
    private fun configureRowItem(holder: TrailerCardViewHolder, item: PlaylistVideo, position: Int) {

        if (item.iconicImageUrl.isNotEmpty()) {
            ImageLoaderUtil.load(
                item.iconicImageUrl,
                holder.trailerPlayerImage,
                TrailersTabComponent.instance.trailersTabConfiguration.logger
            )
        }

        // When there is no poster URL the poster view is hidden instead of keeping a recycled
        // image.
        if (item.posterImageUrl.isNotEmpty()) {
            holder.trailerPosterImageView?.visibility = View.VISIBLE
            ImageLoaderUtil.loadPoster(
                item.posterImageUrl,
                holder.trailerPosterImageView,
                TrailersTabComponent.instance.trailersTabConfiguration.logger
            )
        } else {
            holder.trailerPosterImageView?.visibility = View.GONE
        }

        holder.trailerTitle.text = item.caption
        holder.trailerTitleControls.text = item.caption
        holder.trailerTitle.setOnClickListener(null)
        holder.trailerTitle.visibility = View.VISIBLE
        holder.backImage?.setOnClickListener(null)

        if (item.description.isNotEmpty()) {
            holder.trailerDescription.visibility = View.VISIBLE
            holder.trailerDescription.text = item.description
            holder.trailerDescriptionControls.text = item.description
            holder.trailerDescription.isFocusable = false
            holder.trailerDescription.isClickable = false

        } else {
            // INVISIBLE rather than GONE, so the description keeps its space in the card layout.
            holder.trailerDescription.visibility = View.INVISIBLE
        }


        // The action button appears only when there is an action URL. The release date and action
        // description are hidden in both branches.
        if (item.actionUrl.isNotEmpty()) {
            holder.trailerActionTitle?.text = item.actionTitle
            holder.trailerActionImageButton?.visibility = View.VISIBLE
            holder.trailerActionImageButton?.setOnClickListener {
                listener.listenForNavigation(
                    NavigationType.ACTION_LINK,
                    item
                )
            }
            // Uses the drawable set in the configured appearance, or the default action drawable
            // when none is set.
            holder.trailerActionImageButton?.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    TrailersTabComponent.instance.trailersTabConfiguration.appearance?.learnMoreButtonDrawable
                        ?: R.drawable.xml_tt_btn_action
                )
            )

            holder.trailerReleaseDate.visibility = View.GONE
            holder.trailerActionDescription?.visibility = View.GONE

            TrailersTabComponent.instance.trailersTabConfiguration.logger?.v(
                "Release Gone",
                LogArea.General
            )
        } else {
            holder.trailerActionImageButton?.visibility = View.GONE

            holder.trailerReleaseDate.visibility = View.GONE
            holder.trailerActionDescription?.visibility = View.GONE
            TrailersTabComponent.instance.trailersTabConfiguration.logger?.v(
                "Release Gone",
                LogArea.General
            )
        }

        // The heart is shown only when the item has a movieId and a watchListHandler is
        // configured. Its status is fetched through a callback, which updates item.inWatchList and
        // the icon.
        var showFavoriteControl = false
        if (item.movieId.isNotEmpty()) {
            showFavoriteControl =
                TrailersTabComponent.instance.trailersTabConfiguration.watchListHandler != null
            TrailersTabComponent.instance.trailersTabConfiguration.watchListHandler?.run {
                retrieveWatchListStatus(
                    item.movieId,
                    holder.trailerFavoriteControl?.context
                ) { inList ->
                    item.inWatchList = inList
                    holder.trailerFavoriteControl?.setImageResource(if (inList) R.drawable.ic_tt_heart_icon_selected else R.drawable.ic_tt_heart_icon_deselected)
                }
            }

            // A tap flips the flag on the item, sends it to the handler and updates the icon at
            // once, without waiting for a reply.
            holder.trailerFavoriteControl?.setOnClickListener() {
                item.inWatchList = !item.inWatchList
                TrailersTabComponent.instance.trailersTabConfiguration.watchListHandler?.setWatchListStatus(
                    item.movieId,
                    holder.trailerFavoriteControl?.context,
                    item.inWatchList
                )
                holder.trailerFavoriteControl?.setImageResource(if (item.inWatchList) com.brabelio.trailers.R.drawable.ic_tt_heart_icon_selected else R.drawable.ic_tt_heart_icon_deselected )
            }
        }

        if (!showFavoriteControl) {
            holder.trailerFavoriteControl?.visibility = View.INVISIBLE
        } else {
            holder.trailerFavoriteControl?.visibility = View.VISIBLE
        }

        // Tracks the movieId of viewModel.currentVideo, the video now playing, which may not be
        // this row's item. It uses "unknown" when there is none, then starts presentation mode.
        holder.trailerExpandControl?.setOnClickListener {
            viewModel.trackExpandClick(viewModel.currentVideo?.movieId ?: "unknown")
            TrailersTabComponent.instance.trailersTabConfiguration.logger?.v("Trailers Expanding", LogArea.General)
            listener.startPresentationMode()
        }

        // Uses the custom featured text, upper-cased in the default locale, or falls back to the
        // tt_featured_trailer string when that text is empty.
        if (item.featured) {
            holder.featured?.visibility = View.VISIBLE
            holder.featured?.text = if (item.featuredText.isNotEmpty()) {
                item.featuredText.uppercase(Locale.getDefault())
            } else {
                holder.itemView.context.getString(R.string.tt_featured_trailer)
            }
            TrailersTabComponent.instance.trailersTabConfiguration.logger?.v(
                "featured flag set",
                LogArea.General
            )
        } else {
            holder.featured?.visibility = View.GONE
            TrailersTabComponent.instance.trailersTabConfiguration.logger?.v(
                "featured flag hidden",
                LogArea.General
            )
        }
    }
}

/**
 * Volume levels passed to the player: 0 is silent and 1 is full volume.
 */
private const val AUDIO_MUTED = 0F
private const val AUDIO_PLAYING = 1F
