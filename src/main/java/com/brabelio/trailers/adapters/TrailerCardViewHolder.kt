/*
 * Each view of a trailer card is looked up once, when the holder is created, so binding and
 * playback code read these fields instead of searching the layout again.
 */
package com.brabelio.trailers.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brabelio.trailers.R

/**
 * The views of one trailer card (R.layout.tt_row_item_trailers_tab_trailer_card). The player is
 * added to [trailerBacking] while the card is the current one.
 */
class TrailerCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * findViewById fields are nullable and stay null when the layout lacks that view; callers must
     * handle that.
     */
    val trailerBacking: ViewGroup? = itemView.findViewById(R.id.trailerBacking)
    val trailerPlayerImage: ImageView? = itemView.findViewById(R.id.trailerPlayerImage)
    val scrim: View? = itemView.findViewById(R.id.scrim)
    val trailerExpandControl: View? = itemView.findViewById(R.id.trailerExpandControl)
    /**
     * requireViewById throws IllegalArgumentException at construction when the view is missing, so
     * the title, description and release date fields can never be null.
     */
    val trailerTitleControls: TextView = itemView.requireViewById(R.id.trailerTitleControls)
    val trailerDescriptionControls: TextView = itemView.requireViewById(R.id.trailerDescriptionControls)
    val backImage: ImageView? = itemView.findViewById(R.id.backImage)
    val trailerPosterImageView: ImageView? = itemView.findViewById(R.id.trailerPosterImageView)
    val featured: TextView? = itemView.findViewById(R.id.featured)
    val trailerTitle: TextView = itemView.requireViewById(R.id.trailerTitle)
    val trailerDescription: TextView = itemView.requireViewById(R.id.trailerDescription)
    val trailerReleaseDate: TextView = itemView.requireViewById(R.id.trailerReleaseDate)
    val trailerActionDescription: TextView? = itemView.findViewById(R.id.trailerActionDescription)
    val trailerActionImageButton: ImageButton? = itemView.findViewById(R.id.trailerActionImageButton)
    val trailerActionTitle: TextView? = itemView.findViewById(R.id.trailerActionTitle)
    val trailerFavoriteControl: ImageView? = itemView.findViewById(R.id.trailerFavoriteControl)
}
