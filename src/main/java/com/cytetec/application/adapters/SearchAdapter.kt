/*
 * Fetches search results from the app's search service once, at construction, and turns them into
 * a flat list of rows for a RecyclerView. With no content type, hits are grouped into movie, TV
 * and people sections, each framed by synthetic header and footer items, plus spacer items when
 * the layout has two columns. With a content type, only that category's hits are listed, with a
 * larger page size. onBindViewHolder tells rows apart by the synthetic items' titles and by
 * whether an item is a Content or a Person, then shows one row style from the single shared
 * layout. Clicks open details, a filmography list or a per-type dialog through Navigation, and the
 * listener must be set before a result with no hits arrives or a per-type dialog is opened,
 * because those paths dereference it with !!.
 */
package com.cytetec.application.adapters

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brabelio.fandangonow.android.data.model.search.Content
import com.brabelio.fandangonow.android.data.model.search.IEndlessHitListPartialResult
import com.brabelio.fandangonow.android.data.model.search.Person
import com.brabelio.fandangonow.android.data.model.search.PersonBio
import com.brabelio.fandangonow.android.data.model.search.SearchResult
import com.brabelio.fandangonow.android.data.model.search.SearchResultListItem
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import com.cytetec.application.ui.Navigation
import com.cytetec.application.ui.fragment.ListFragment
import com.cytetec.application.ui.fragment.SearchByContentTypeFragment

/**
 * Adapter for SearchResultListItem. Displays Content and Person objects.
 */
class SearchAdapter(
    private var context: Context,
    private val mSearchText: String,
    mContentType: String?,
    private val mStartDownload: Runnable?,
    private val mEndDownload: Runnable?,
    private val mIsTwoColumns: Boolean
) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    /*====================================      variables       ====================================*/
    private var results: IEndlessHitListPartialResult<SearchResultListItem>? = null
    /**
     * Rows currently shown, read by getItemCount and onBindViewHolder. Each response with hits
     * replaces this list with a new one rather than appending to it.
     */
    private var searchList: ArrayList<SearchResultListItem> = ArrayList()
    /**
     * Total hits reported by the server. It stays 0 until the first response with hits, and
     * together with itemCount it decides whether callServerAndGetData sends a request.
     */
    private var mTotalSearchResults: Int = 0
    /**
     * Page size sent to the service: 4 for grouped search, raised to 20 in init when a content
     * type filter is given.
     */
    private var mPageCount = 4
    /**
     * Page index sent with each request, incremented after each response with hits.
     */
    private var mPageNumber = 0
    private var mContentType: String? = null
    /**
     * Optional listener, set through setOnPreOpenDetailsListener; it is null until then.
     */
    private var mSearchAdapterListener: SearchAdapterListener? = null
    /**
     * True only when the constructor received a non-empty content type; it selects the
     * single-category path in the response handler.
     */
    private var mFilterByContentType: Boolean = false
    /*====================================      interfaces       ==================================*/
    interface SearchAdapterListener {
        /**
         * Called from the result-row click handler before it navigates, for both Content and
         * Person rows.
         */
        fun onDetailsWillOpen()
        /**
         * Called when a response with code 0 holds no result or a hitCount of 0.
         */
        fun onSearchResultsEmpty()
    }

    /*====================================      inner classes       ================================*/
    class SearchViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All five views must exist in search_result_item; the !! makes a layout that lacks one of
         * them fail when the holder is created.
         */
        val title = view.findViewById<AppCompatTextView>(R.id.title)!!
        val imageView = view.findViewById<AppCompatImageView>(R.id.thumbnail)!!
        /**
         * media_result, cast_result and see_all are alternative row styles in one layout; binding
         * shows one of them and sets the others to GONE.
         */
        val mediaResultView: View = view.findViewById(R.id.media_result)!!
        val castResultView: View = view.findViewById(R.id.cast_result)!!
        val seeAllView: View = view.findViewById(R.id.see_all)!!
    }

    //region init
    init {
        // TextUtils.isEmpty treats null and "" alike, so either one gives grouped search with a
        // page size of 4.
        if (!TextUtils.isEmpty(mContentType)) {
            mFilterByContentType = true
            this.mContentType = mContentType
            // A single-category list asks for 20 rows per page instead of 4.
            this.mPageCount = 20
        }

        // The request starts during construction, so mStartDownload can run before the caller has
        // received the adapter.
        callServerAndGetData()
    }
    //endregion

    //region private methods
    private fun callServerAndGetData() {
        // Fetches only before the first response with hits (total still 0) or while the server
        // reports more hits than rows held. For example, a total of 12 with 8 rows fetches, and a
        // total of 8 with 8 rows skips. In grouped mode itemCount also counts header, footer and
        // spacer rows.
        if (mTotalSearchResults > itemCount || mTotalSearchResults == 0) {
            // mStartDownload runs before the request and mEndDownload runs in the callback, so the
            // two calls bracket one round trip.
            mStartDownload?.run()
            AppComponent.getInstance().searchService
                .getResults(mSearchText, mPageCount, mPageNumber, object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                        // Only resultCode 0 is handled. Any other code leaves the list and page
                        // number unchanged; mEndDownload runs either way.
                        if (resultCode == 0) {
                            // The result is read from the bundle under this key and cast to
                            // SearchResult; a missing entry yields null and takes the empty-result
                            // branch.
                            results =
                                    resultData.getSerializable("com.cytetec.application.service.searchService.searchResult") as SearchResult?
                            if (results != null && results!!.hitCount > 0) {
                                val totalCount = results!!.totalCount
                                mTotalSearchResults = totalCount

                                // A fresh list discards the rows from any earlier response.
                                searchList = ArrayList()
                                if (mFilterByContentType) {
                                    // Content types map to categories as follows: bundle or movie
                                    // gives movies; series, season or episode gives tvShows;
                                    // person gives people. Any other type leaves itemList null, so
                                    // the list stays empty.
                                    var itemList: Collection<SearchResultListItem>? = null
                                    when (mContentType) {
                                        "CONTENT_TYPE_BUNDLE", "CONTENT_TYPE_MOVIE" -> (results as SearchResult)
                                            .movies?.let { itemList = it }

                                        "CONTENT_TYPE_SERIES", "CONTENT_TYPE_SEASON", "CONTENT_TYPE_EPISODE" -> (results as SearchResult).tvShows?.let {
                                            itemList =
                                                    it
                                        }

                                        "CONTENT_TYPE_PERSON" -> (results as SearchResult).people?.let { itemList = it }
                                    }

                                    // The filtered mode adds plain items with no header, footer or
                                    // spacer rows.
                                    itemList?.let { searchList.addAll(it) }

                                } else {
                                    (results as SearchResult).movies?.let {
                                        // A category with no hits adds no section at all, so a
                                        // search that matches only people shows only the people
                                        // section.
                                        if (it.size > 0) searchList.addAll(
                                            getContentListWithSubHeaders(
                                                "CONTENT_TYPE_MOVIE",
                                                it
                                            )
                                        )
                                    }

                                    (results as SearchResult).tvShows?.let {
                                        if (it.size > 0) searchList.addAll(
                                            getContentListWithSubHeaders(
                                                "CONTENT_TYPE_SERIES",
                                                it
                                            )
                                        )
                                    }

                                    (results as SearchResult).people?.let {
                                        if (it.size > 0) searchList.addAll(
                                            getContentListWithSubHeaders(
                                                "CONTENT_TYPE_PERSON",
                                                it
                                            )
                                        )
                                    }
                                }
                                // Advanced only after a response with hits, so a request with no
                                // hits would ask for the same page again.
                                mPageNumber++
                            } else {
                                mSearchAdapterListener!!.onSearchResultsEmpty()
                            }
                        }
                        // Runs whatever the result code is, so loading indicators end even on
                        // failure.
                        mEndDownload?.run()
                    }
                })
        }
    }

    /**
     * Synthetic item titled spacer_footer. In two columns it fills the cell beside the section
     * footer, and its content type carries the section type.
     */
    private fun createEmptyFooterView(contentType: String): SearchResultListItem {
        return object : SearchResultListItem() {
            override fun getTitle(): String = "spacer_footer"

            override fun getContentType(): String {
                return contentType
            }
        }
    }

    /**
     * Synthetic item titled spacer_header, which fills the cell beside the section header in two
     * columns.
     */
    private fun createEmptyHeaderView(contentType: String): SearchResultListItem {
        return object : SearchResultListItem() {
            override fun getTitle(): String = "spacer_header"

            override fun getContentType(): String {
                return contentType
            }
        }
    }

    /**
     * Synthetic item titled footer; it becomes the "see all" row that opens the per-type dialog.
     */
    private fun createSubFooterView(contentType: String): SearchResultListItem {
        return object : SearchResultListItem() {
            override fun getTitle(): String = "footer"

            override fun getContentType(): String {
                return contentType
            }
        }
    }

    /**
     * Synthetic item titled header; it shows the section's friendly name, and clicking it also
     * opens the per-type dialog.
     */
    private fun createSubHeaderView(contentType: String): SearchResultListItem {
        return object : SearchResultListItem() {
            override fun getTitle(): String = "header"

            override fun getContentType(): String {
                return contentType
            }
        }
    }

    /**
     * Builds one section. With 3 movies in one column this gives header, 3 items, footer (5 rows).
     * In two columns it gives header, spacer_header, 3 items, an empty Content, spacer_footer,
     * footer (8 rows), so the header and footer each sit beside a spacer.
     */
    private fun getContentListWithSubHeaders(
        contentType: String,
        collection: Collection<SearchResultListItem>
    ): ArrayList<SearchResultListItem> {
        val searchItemListWithSubHeaders = ArrayList<SearchResultListItem>()
        searchItemListWithSubHeaders.add(createSubHeaderView(contentType))
        if (mIsTwoColumns) {
            searchItemListWithSubHeaders.add(createEmptyHeaderView(contentType))
        }

        searchItemListWithSubHeaders.addAll(collection)

        if (mIsTwoColumns) {
            // An odd item count is padded with a blank Content so that spacer_footer and footer
            // begin a new row pair. With 4 items there is no padding, and the section has 8 rows.
            if (collection.size % 2 != 0) {
                searchItemListWithSubHeaders.add(Content())
            }
            searchItemListWithSubHeaders.add(createEmptyFooterView(contentType))
        }

        // Inserting at index size is the same as appending, so the footer is always the section's
        // last row.
        searchItemListWithSubHeaders.add(
            searchItemListWithSubHeaders.size, createSubFooterView(
                contentType
            )
        )
        return searchItemListWithSubHeaders
    }

    private fun openContentDetails(id: String?, contentType: String?) {
        val contentDetailsFragment = Navigation.createMediaDetailsFragment(id, contentType, false)
        // The context must be an AppCompatActivity, or this cast throws.
        Navigation.showFragment(context as AppCompatActivity, contentDetailsFragment, true, true)
    }

    private fun openFilmography(personId: String?) {
        // Builds the filmography URL from the configured base URL. For person id 123 it gives base
        // + "/eureka/v2/list/filmography?q=123&offersOnly=false"; a null id appears as the text
        // "null".
        val tempString = UserUtils.getConfigCustomUrl() + "/eureka/v2/list/filmography"
        val filmographyUrl = "${tempString}?q=$personId&offersOnly=false"
        val listFragment = ListFragment.newInstance(filmographyUrl)
        Navigation.showFragment(context as AppCompatActivity, listFragment, true)
    }

    /*====================================     overriden methods       ==========================*/
    override fun getItemCount(): Int {
        // Counts synthetic header, footer, spacer and padding rows as well as real hits.
        return searchList.size
    }

    /**
     * Despite the name, this listener is also used for empty results and is passed on to the
     * per-type dialogs.
     */
    fun setOnPreOpenDetailsListener(searchAdapterListener: SearchAdapterListener) {
        this.mSearchAdapterListener = searchAdapterListener
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val view = holder.view
        val searchItem = searchList[position]
        holder.title.text = searchItem.title

        val imageView = holder.imageView
        val mediaResultView = holder.mediaResultView
        val castResultView = holder.castResultView
        val seeAllView = holder.seeAllView

        // Synthetic rows are recognised only by these four title strings; every other item takes
        // the result-row branch below.
        if (searchItem.title == "header"
            || searchItem.title == "footer" || searchItem.title == "spacer_footer" || searchItem.title == "spacer_header"
        ) {
            mediaResultView.visibility = View.GONE
            castResultView.visibility = View.GONE
            seeAllView.visibility = View.VISIBLE
            val titleForHeader = view.findViewById<TextView>(R.id.see_all_content_type)!!
            // Two-column and one-column layouts use different text views for the footer label.
            val titleForFooter: TextView =
                if (mIsTwoColumns) view.findViewById<View>(R.id.see_all_tablet_text) as TextView else view.findViewById<View>(
                    R.id.see_all_text
                ) as TextView
            val footerDivider = view.findViewById<View>(R.id.footer_divider)!!

            if (searchItem.title == "spacer_header") {
                titleForFooter.visibility = View.GONE
                titleForHeader.visibility = View.GONE
                footerDivider.visibility = View.GONE
            } else if (searchItem.title == "spacer_footer") {
                titleForFooter.visibility = View.GONE
                titleForHeader.visibility = View.GONE
                // The spacer_footer divider is hidden for the last section. For example, with 8
                // rows the spacer_footer sits at position 6, and 6 < 6 is false.
                if (position < searchList.size - 2) {
                    footerDivider.visibility = View.VISIBLE
                    footerDivider.setPadding(0, 0, 0, 0)
                } else {
                    footerDivider.visibility = View.GONE
                }
            } else if (searchItem.title != null && searchItem.title == "header") {
                titleForHeader.text =
                    getFriendlyContentName(searchItem.contentType, view.context)
                titleForHeader.visibility = View.VISIBLE
                titleForFooter.visibility = View.GONE
                footerDivider.visibility = View.GONE
                // The listener is rebound on every bind because holders are recycled across rows;
                // the dialog is scoped to this header's content type.
                view.setOnClickListener {
                    Navigation.showDialogFragment(
                        context as AppCompatActivity,
                        SearchByContentTypeFragment.newInstance(
                            mSearchText, searchItem.contentType, mSearchAdapterListener!!
                        )
                    )
                }
            } else if (searchItem.title != null && searchItem.title == "footer") {
                titleForFooter.visibility = View.VISIBLE
                // The label is "see all" text followed by the section's friendly name, for example
                // the see-all string followed by the TV shows title.
                titleForFooter.text = java.lang.String.format(
                    "%s %s",
                    context.resources.getString(R.string.see_all_poster_text),
                    getFriendlyContentName(searchItem.contentType, view.context)
                )
                titleForHeader.visibility = View.GONE

                // The last footer in the list, at size-1, hides its divider; earlier footers show
                // it as a separator between sections.
                if (position < searchList.size - 1) {
                    footerDivider.visibility = View.VISIBLE
                    // Padding is zeroed only in two-column mode; one-column keeps the layout's own
                    // padding.
                    if (mIsTwoColumns) footerDivider.setPadding(0, 0, 0, 0)
                } else {
                    footerDivider.visibility = View.GONE
                }

                view.setOnClickListener {
                    Navigation.showDialogFragment(
                        context as AppCompatActivity,
                        SearchByContentTypeFragment.newInstance(
                            mSearchText, searchItem.contentType, mSearchAdapterListener!!
                        )
                    )
                }
            }
        } else {
            seeAllView.visibility = View.GONE

            // Only a Content row with a content type shows the poster and text; other Content rows
            // take the branch at the else below.
            if (searchItem is Content) {
                if (searchItem.contentType != null) {
                    mediaResultView.visibility = View.VISIBLE
                    castResultView.visibility = View.GONE

                    ImageLoaderUtil.loadThumbnail(searchItem.thumbnail, imageView)
                    imageView.visibility = View.VISIBLE
                    // The release year is set only for non-movie content; movies hide it.
                    if (!searchItem.contentType.equals(
                            "CONTENT_TYPE_MOVIE",
                            ignoreCase = true
                        )
                    ) {
                        val releaseYearView = view.findViewById<TextView>(R.id.release_year)!!
                        releaseYearView.text = searchItem.releaseYear
                        releaseYearView.visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.release_year)!!.visibility = View.GONE
                    }
                } else {
                    // INVISIBLE keeps the cell's space, so a padding Content still fills its grid
                    // cell without showing anything.
                    mediaResultView.visibility = View.INVISIBLE
                    castResultView.visibility = View.GONE
                }
            } else if (searchItem is Person) {
                val castPhotoImageView = view.findViewById<AppCompatImageView>(R.id.cast_photo)!!
                val castName = view.findViewById<TextView>(R.id.name)!!

                mediaResultView.visibility = View.GONE
                castResultView.visibility = View.VISIBLE

                castName.text = searchItem.title

                // The cast photo URL is fetched asynchronously on every bind, so the callback can
                // arrive after this holder has been rebound to another item; it then loads nothing.
                AppComponent.getInstance().searchService
                    .getPersonThumbnailUrl(searchItem.id, object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            // Starts as a fallback value that is passed to loadCastPhoto when the
                            // response has no picture or fails.
                            var castPhotoUrl = "p"
                            if (resultData != null) {
                                val bioResult =
                                    resultData.getSerializable("com.cytetec.application.service.searchService.bioResult") as PersonBio?
                                if (resultCode == 0 && bioResult?.picture != null) {
                                    castPhotoUrl = bioResult.picture.url
                                }
                            }
                            // Loads only if the holder still sits at the position it was bound
                            // for; otherwise the photo would land on a different row.
                            if (holder.adapterPosition == position) ImageLoaderUtil.loadCastPhoto(castPhotoUrl, castPhotoImageView)
                        }
                    })
            } else {
                // Items that are neither Content nor Person keep the media layout's space but show
                // only a hidden placeholder.
                seeAllView.visibility = View.GONE
                mediaResultView.visibility = View.VISIBLE
                castResultView.visibility = View.GONE

                imageView.setImageResource(R.drawable.poster_placeholder)
                imageView.visibility = View.INVISIBLE
            }

            // Handle clicks
            view.setOnClickListener {
                // The listener is optional here, unlike the header, footer and empty-result paths.
                if (mSearchAdapterListener != null) {
                    mSearchAdapterListener!!.onDetailsWillOpen()
                }
                if (searchItem is Person) {
                    OmnitureUtils.trackSearchResultsClick(
                        "PEOPLE",
                        searchItem.title,
                        position
                    )
                    // Person rows open a filmography list by person id; all other rows open media
                    // details by id and content type.
                    openFilmography((searchItem as Person).id)
                } else {
                    OmnitureUtils.trackSearchResultsClick(
                        searchItem.contentType, searchItem.title,
                        position
                    )
                    openContentDetails(searchItem.id, searchItem.contentType)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(R.layout.search_result_item, parent, false)
        return SearchViewHolder(view)
    }
    //endregion

    companion object {

        /*====================================     public methods       ============================*/
        fun getFriendlyContentName(contentType: String, context: Context): String {
            // Maps a content type to a display label. For example, "CONTENT_TYPE_SEASON" gives the
            // TV shows title, and an unknown type is returned unchanged.
            val contentName: String
            when (contentType) {
                "CONTENT_TYPE_BUNDLE", "CONTENT_TYPE_MOVIE" -> contentName =
                    context.resources.getString(R.string.movies_page_title)
                "CONTENT_TYPE_SERIES", "CONTENT_TYPE_SEASON", "CONTENT_TYPE_EPISODE" -> contentName =
                    context.resources.getString(R.string.tv_shows_page_title)
                "CONTENT_TYPE_PERSON" -> contentName =
                    context.resources.getString(R.string.people)
                else -> contentName = contentType
            }
            return contentName
        }
    }
}
