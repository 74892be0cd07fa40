/*
 * Shows one media list, named by a query-string argument, as a paged poster grid that fetches the
 * next page as the user scrolls to the end. Pages come from the cached list service through a
 * ResultReceiver, and the adapter change is posted to a static Handler, where page 0 replaces the
 * list and later pages append to it. onPause takes a snapshot of the adapter's list, and
 * onSaveInstanceState stores it with the page counter and the loaded flag. onCreateView restores
 * these before building the grid, so a recreated fragment shows the saved list and skips the
 * first-page fetch unless the counter is still 0.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.MarginItemDecoration;
import com.cytetec.application.ui.recyclerview.PosterListAdapter;

import java.util.Locale;

public class ListFragment extends BaseFragment {
    public static final String QUERY_STRING = "QUERY_STRING";
    private static final String HAS_LOADED_ONCE = "HAS_LOADED_ONCE";
    private static final String MEDIA_LIST = "MEDIA_LIST";
    /**
     * Page size is read from a build config property while the class initializes; a missing or
     * non-numeric value makes parseInt throw, and the scroll listener divides by it, so it must be
     * positive.
     */
    private static final int NUM_PER_PAGE;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * the static field is shared by every instance.
     */
    private static Handler mUpdateHandler = new Handler();
    static {
        NUM_PER_PAGE = Integer.parseInt(BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_LISTS_PAGING_SIZE"));
    }

    private RecyclerView mRecyclerView = null;
    private ProgressBar mProgressBar;
    private boolean hasLoadedOnce = false;
    private MediaList savedMediaList;
    private PosterListAdapter subListAdapter;
    private static final String LAST_PAGE_REQUESTED = "LAST_PAGE_REQUESTED";
    private TextView mTitle;
    private String queryString;
    /**
     * Index of the highest page asked for, counting from 0; setUpHomeList fetches page 0 only
     * while this is still 0.
     */
    private int lastPageRequested = 0;

    private void getCachedListData(String queryString, int page, int pageSize) {
        mProgressBar.setVisibility(View.VISIBLE);
        // With a null Handler, onReceiveResult runs on whichever thread sends the result, and only
        // the adapter change is posted to mUpdateHandler.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, final Bundle resultData) {
                mProgressBar.setVisibility(View.INVISIBLE);
                final MediaList mediaListResult = (MediaList) resultData.getSerializable("RESULT_LIST_ITEMS");
                // A null result leaves the grid unchanged, but the spinner has already been
                // hidden.
                if (mediaListResult != null) {
                    if (!TextUtils.isEmpty(mediaListResult.getTitle())) {
                        mTitle.setText(mediaListResult.getTitle().toUpperCase(Locale.US));
                    }
                    PosterListAdapter adapter = (PosterListAdapter) mRecyclerView.getAdapter();
                    mUpdateHandler.post(() -> {
                        // A page 0 result replaces the whole list and logs a screen view, and any
                        // later page is appended.
                        if (page == 0) {
                            if (!hasLoadedOnce) {
                                hasLoadedOnce = true;
                            }
                            adapter.setList(mediaListResult);
                            OmnitureUtils.trackGenericListScreenView(mediaListResult.getTitle());
                        } else {
                            adapter.addToList(mediaListResult);
                        }
                    });
                }
            }
        };
        AppComponent.Companion.getInstance().getCachedListService().getListItems(queryString, page, pageSize, resultReceiver);
    }

    public static ListFragment newInstance(String queryString) {
        ListFragment listFragment = null;
        // A null or empty query returns null rather than a fragment, so callers must check the
        // result.
        if (!TextUtils.isEmpty(queryString)) {
            Bundle args = new Bundle();
            args.putString(QUERY_STRING, queryString);
            listFragment = new ListFragment();
            listFragment.setArguments(args);
        }
        return listFragment;
    }

    private void setUpHomeList() {
        // The margin dimension is truncated to whole pixels and shared by the adapter and the item
        // decoration.
        int i = (int) getResources().getDimension(R.dimen.grid_list_item_margin);
        int numberOfColumns = DeviceUtils.getNumberOfColumns(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans every column and any other type takes one cell; with 3 columns
                // a type 0 row uses all 3 spans.
                if (subListAdapter.getItemViewType(position) != 0) {
                    return 1;
                }
                return numberOfColumns;
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);

        subListAdapter = new PosterListAdapter(getActivity(), i, true);
        subListAdapter.setHasStableIds(true);
        // A restored, non-empty list is shown at once, before any network result arrives.
        if (savedMediaList != null && savedMediaList.getItems().size() > 0) {
            subListAdapter.setList(savedMediaList);
        }
        mRecyclerView.setAdapter(subListAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MarginItemDecoration(i, numberOfColumns, 0));

        // A restored fragment whose counter is past 0 relies on the saved list and fetches nothing
        // here; with the counter at 0, page 0 is fetched again and replaces the list.
        if (!TextUtils.isEmpty(queryString) && lastPageRequested == 0) {
            getCachedListData(queryString, lastPageRequested, NUM_PER_PAGE);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                final int visibleItemCount = mRecyclerView.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // The end is reached when the first visible position plus the visible child count
                // covers the total; first position 36 with 9 children gives 45, which meets 45
                // items.
                if (visibleItemCount != 0 && (firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                    // Works out the index of the last page present. With NUM_PER_PAGE 20, 40 items
                    // give page 1, and 45 items give 45/20-1 = 1 plus 1 for the remainder, so page
                    // 2.
                    // Pages hold titles: the grid's header cell is not one of them.
                    final int titleCount = totalItemCount - (mRecyclerView.getAdapter().getItemViewType(0) == PosterListAdapter.HEADER_TEXT ? 1 : 0);
                    int lastPageLoaded = (titleCount / NUM_PER_PAGE) - 1;
                    if ((titleCount % NUM_PER_PAGE) > 0) {
                        lastPageLoaded++;
                    }
                    // The next page is asked for only once the last requested page shows up in the
                    // list, and the pre-increment stores the new index before the call. With 40
                    // titles and page 1 requested, page 2 is fetched, and later scroll events see
                    // page 1 until page 2 arrives, so no duplicate goes out; a page that adds no
                    // titles leaves the counts apart, and no further page is requested.
                    if (lastPageRequested == lastPageLoaded) {
                        getCachedListData(queryString, ++lastPageRequested, NUM_PER_PAGE);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_list_fragment, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        mTitle = view.findViewById(R.id.toolbar_textview);
        // Tapping the title acts like the back button.
        mTitle.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mProgressBar = view.findViewById(R.id.progress_spinner);
        // Saved state must be restored before setUpHomeList, which reads savedMediaList and
        // lastPageRequested.
        if (savedInstanceState != null) {
            hasLoadedOnce = savedInstanceState.getBoolean(HAS_LOADED_ONCE);
            savedMediaList = (MediaList) savedInstanceState.getSerializable(MEDIA_LIST);
            lastPageRequested = savedInstanceState.getInt(LAST_PAGE_REQUESTED);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            queryString = arguments.getString(QUERY_STRING);
        }
        setUpHomeList();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Taking the snapshot here gives onSaveInstanceState the adapter's current list, which
        // includes pages appended since the fragment was restored.
        savedMediaList = ((PosterListAdapter) mRecyclerView.getAdapter()).getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                // Here the up button shows a back caret, unlike the library screen, which hides
                // it.
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_carat);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAST_PAGE_REQUESTED, lastPageRequested);
        // The list is stored as a Serializable, so its whole contents go into the saved-state
        // Bundle.
        outState.putSerializable(MEDIA_LIST, savedMediaList);
        outState.putBoolean(HAS_LOADED_ONCE, hasLoadedOnce);
    }
}
