package com.cytetec.application.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytetec.application.R
import com.cytetec.application.viewmodel.SearchListViewModel
import com.cytetec.mgodataaccess.model.lists.HomeListItem

/**
 * Genre rows the search screen shows while there are no results: an optional subtitle row first,
 * then the movie genres and the TV genres. A click passes (section title, genre title, genre query
 * string, genre position) to [onGenreClick]. The subtitle row is not clickable.
 */
class GenreSearchAdapter(
    context: Context,
    spanCount: Int,
    private val subtitle: String?,
    genres: SearchListViewModel.GenreList,
    private val onGenreClick: (String, String, String, Int) -> Unit
) : RecyclerView.Adapter<GenreSearchAdapter.GenreViewHolder>() {

    private val rows: List<Pair<String, HomeListItem>> =
        genres.movieGenres?.lists.orEmpty().map { context.getString(R.string.movies_page_title) to it } +
            genres.tvGenres?.lists.orEmpty().map { context.getString(R.string.tv_shows_page_title) to it }
    private val headerCount = if (subtitle.isNullOrEmpty()) 0 else 1

    class GenreViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = headerCount + rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder = GenreViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        if (position < headerCount) {
            holder.textView.text = subtitle
            holder.textView.setOnClickListener(null)
            return
        }
        val (section, item) = rows[position - headerCount]
        holder.textView.text = item.title
        holder.textView.setOnClickListener { onGenreClick(section, item.title, item.queryString, position - headerCount) }
    }
}
