/*
 * Shows a full-screen dialog of search results for one search string, limited to one content type.
 * newInstance stores both strings in the arguments and keeps the parent listener on the instance.
 * onCreate reads them and picks two grid columns on tablets. onCreateView sets the title and calls
 * search, which builds a SearchAdapter with the startDownload and endDownload runnables and
 * registers this fragment as its listener. The adapter calls back into onSearchResultsEmpty to
 * toggle the no-results text and into onDetailsWillOpen, which closes this dialog and forwards the
 * call to the parent.
 */
package com.cytetec.application.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.cytetec.application.R
import com.cytetec.application.adapters.SearchAdapter
import com.cytetec.application.ui.dialog.BaseDialogFragment

class SearchByContentTypeFragment : BaseDialogFragment(), SearchAdapter.SearchAdapterListener {

    /**
     * These views are set in onCreateView; the runnables and callbacks dereference them with !!,
     * so they must not run before the view exists.
     */
    private var searchRecyclerView: RecyclerView? = null
    private var searchTextNoResults: View? = null
    private var splashSpinnerView: View? = null
    /**
     * True on tablets, which gives the grid a span of 2 instead of 1 and is also passed to the
     * adapter.
     */
    private var mIsTwoColumns = false

    private var mSearchText: String? = null
    private var mContentType: String? = null
    /**
     * Kept only in this field, not in the arguments.
     */
    private var mParentSearchPageListener: SearchAdapter.SearchAdapterListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // STYLE_NO_FRAME with a fullscreen theme makes the dialog cover the screen without a
        // frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        val args = arguments
        if (context != null) {
            mIsTwoColumns = DeviceUtils.isTablet(context!!)
        }

        if (args != null) {

            // Missing keys leave the fields null, but onCreateView and search dereference both
            // with !!, so both arguments are required.
            if (args.getString(ARG_CONTENT_TYPE) != null) {
                mContentType = args.getString(ARG_CONTENT_TYPE)
            }

            if (args.getString(ARG_SEARCH) != null) {
                mSearchText = args.getString(ARG_SEARCH)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.search_by_content_type_fragment, container, false)

        splashSpinnerView = view.findViewById(R.id.search_progress)
        searchRecyclerView = view.findViewById(R.id.search_recyclerView)
        searchTextNoResults = view.findViewById(R.id.search_text_no_results)

        // The title and fake_toolbar ids must exist in the layout.
        val tvTitle = view.findViewById<TextView>(R.id.title)!!
        val fakeToolbarContainer = view.findViewById<View>(R.id.fake_toolbar)!!

        val textTitle = resources.getString(R.string.search_results_for)

        // Fills the title format with the search text and the display name of the content type.
        tvTitle.text = String.format(textTitle, mSearchText, SearchAdapter.getFriendlyContentName(mContentType!!, requireContext()))

        // Tapping the fake toolbar closes the dialog.
        fakeToolbarContainer.setOnClickListener {
            dismiss()
        }

        // Runs before the view is returned, using the fields assigned just above rather than
        // getView.
        search()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the spinner and hides the list while loading; unlike endDownload, it has no lifecycle
     * check.
     */
    private val startDownload = Runnable {
        splashSpinnerView!!.visibility = View.VISIBLE
        searchRecyclerView!!.visibility = View.INVISIBLE
    }

    private val endDownload = Runnable {

        // The adapter may finish after the fragment has paused or its view is gone, so the views
        // are touched only while the fragment is resumed with a view.
        if (isResumed && view != null) {
            splashSpinnerView!!.visibility = View.INVISIBLE
            searchTextNoResults!!.visibility = View.INVISIBLE
            searchRecyclerView!!.visibility = View.VISIBLE

            searchRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    private fun search() {

        // With no activity, no adapter is attached and the list stays empty.
        if (activity != null) {

            searchRecyclerView!!.visibility = View.VISIBLE

            searchRecyclerView?.layoutManager = GridLayoutManager(requireContext(), if (mIsTwoColumns) 2 else 1)

            val adapter = SearchAdapter(activity!!, mSearchText!!, mContentType!!, startDownload, endDownload, mIsTwoColumns)
            // Lets the adapter call onSearchResultsEmpty and onDetailsWillOpen on this fragment.
            adapter.setOnPreOpenDetailsListener(this)
            searchRecyclerView?.adapter = adapter
        }
    }

    override fun onSearchResultsEmpty() {
        // Updates are ignored while the fragment is not resumed.
        if (!isResumed) return

        val noResultsView = searchTextNoResults
        val centerHorizontalView = searchRecyclerView

        // With 0 items the no-results text shows and the search is reported with "text"; with 5
        // items the text stays hidden.
        if (centerHorizontalView!!.adapter!!.itemCount == 0) {
            OmnitureUtils.trackSearchResults(mSearchText, false, true, "text")
            noResultsView!!.visibility = View.VISIBLE
        } else {
            noResultsView!!.visibility = View.INVISIBLE
        }
    }

    override fun onDetailsWillOpen() {
        // Closes this dialog before the parent reacts to the details opening.
        dismiss()

        mParentSearchPageListener?.onDetailsWillOpen()
    }

    fun setParentSearchPageListener(listener: SearchAdapter.SearchAdapterListener) {
        mParentSearchPageListener = listener
    }

    companion object {

        private const val ARG_SEARCH = "SEARCH_KEY"
        private const val ARG_CONTENT_TYPE = "CONTENT_TYPE_KEY"

        fun newInstance(searchString: String, contentType: String, parentSearchPageListener: SearchAdapter.SearchAdapterListener): SearchByContentTypeFragment {

            val args = Bundle()
            // Stored with putSerializable but read with getString, which works because both values
            // are Strings.
            args.putSerializable(ARG_CONTENT_TYPE, contentType)
            args.putSerializable(ARG_SEARCH, searchString)

            val fragment = SearchByContentTypeFragment()
            fragment.arguments = args
            fragment.setParentSearchPageListener(parentSearchPageListener)
            return fragment
        }
    }
}
