/*
 * Shows a grid of watchlist items from one of three sources: a list passed in the arguments, a
 * list restored from saved state, or a list fetched from the watch list service. When a watchlist
 * type is set, fetched results are narrowed to movie-like or TV-like content, and the title
 * follows that type. onCreateView restores state or reads the arguments, then setUpWatchList
 * builds the grid and starts a fetch only while hasLoadedOnce is false. onPause copies the
 * adapter's list back into savedMediaList, and onSaveInstanceState stores the list, flag, type and
 * title so a recreated view skips the fetch.
 */
package com.cytetec.application.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.MarginItemDecoration;
import com.cytetec.application.ui.recyclerview.PosterListAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class WatchListFragment extends BaseFragment {
    public static final String MEDIA_LIST = "MEDIA_LIST";
    private static final String HAS_LOADED_ONCE = "HAS_LOADED_ONCE";
    private static final String TITLE = "TITLE";
    private RecyclerView mRecyclerView = null;
    private ProgressBar mProgressBar;
    private TextView mToolbarTitle;
    private View mEmptyGalleryText;
    private boolean hasLoadedOnce = false;
    private MediaList savedMediaList;
    private String mTitle;
    private String mWatchlistType;

    /**
     * Returns a new MediaList holding only the items whose content type matches watchlistType.
     * Items with a null content type are always dropped. Any type other than the two preview
     * constants gives an empty item list under the TV title. For example, the movie filter over
     * [MOVIE, EPISODE, BUNDLE] keeps the first and third items. watchlistType must be non-null and
     * mediaList.getItems() non-null; the caller checks both before calling.
     */
    private MediaList filterWatchlistByContent(MediaList mediaList, String watchlistType){
        MediaList newMediaList = new MediaList();
        ArrayList<ListItem> newItemList = new ArrayList<>();
        for(ListItem item : mediaList.getItems()){
            if(watchlistType.equals(WatchListPreviewFragment.MOVIE_MEDIA_LIST) && item.getContentType() != null
                    && (item.getContentType().equals(ContentType.MOVIE.toString()) || item.getContentType().equals(ContentType.BUNDLE.toString()))){
                    newItemList.add(item);
            } else if(watchlistType.equals(WatchListPreviewFragment.TV_MEDIA_LIST) && item.getContentType() != null
                    && (item.getContentType().equals(ContentType.SERIES.toString()) || item.getContentType().equals(ContentType.EPISODE.toString()) || item.getContentType().equals(ContentType.SEASON.toString()))){
                newItemList.add(item);
            }
        }
        // Every type that is not the movie constant falls into this else branch and gets the TV
        // shows title.
        if(watchlistType.equals(WatchListPreviewFragment.MOVIE_MEDIA_LIST)){
            newMediaList.setTitle(getString(R.string.movies_page_title));
        } else {
            newMediaList.setTitle(getString(R.string.tv_shows_page_title));
        }
        newMediaList.setItems(newItemList);
        newMediaList.setQueryString(mediaList.getQueryString());
        return newMediaList;
    }

    private void setUpWatchList() {
        // Calculate margins
        Resources resources = getResources();
        // getDimension returns pixels as a float; the cast truncates. The same margin feeds the
        // adapter and the item decoration so the two agree.
        int margin = (int) resources.getDimension(R.dimen.grid_list_item_margin);
        int headerHeight = (int) resources.getDimension(R.dimen.sub_list_title_area_height);

        // The column count from the device also goes to MarginItemDecoration below, so the margin
        // math matches the grid's span count.
        int spanCount = DeviceUtils.getNumberOfColumns(getActivity());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

        final PosterListAdapter gridListAdapter = new PosterListAdapter(getActivity(), margin);
        gridListAdapter.setFromWatchList(true);
        // Stable ids must be set before setAdapter at the next step, because RecyclerView rejects
        // changing this once the adapter has observers.
        gridListAdapter.setHasStableIds(true);
        // An empty saved list leaves the adapter empty; the empty text is shown unless a fetch will run.
        if(savedMediaList != null && savedMediaList.getItems().size() > 0){
            gridListAdapter.setList(savedMediaList);
        } else if (hasLoadedOnce) {
            mEmptyGalleryText.setVisibility(View.VISIBLE);
        }
        if (mTitle == null) {
            mTitle = getString(R.string.watchlist_title);
        }
        // Upper-casing with Locale.US keeps the title the same whatever the device locale is.
        mToolbarTitle.setText(mTitle.toUpperCase(Locale.US));
        mRecyclerView.setAdapter(gridListAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MarginItemDecoration(margin, spanCount, headerHeight));

        // Handles the fetch result. When the fragment is no longer visible the result is ignored,
        // so detached views are never touched. A resultCode of 1 is treated as success; any other
        // code shows the empty text.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (isVisible()) {
                    mProgressBar.setVisibility(View.GONE);
                    if (resultCode == 1) {
                        MediaList mediaList = (MediaList) resultData.getSerializable("RESULT_LIST");
                        if(mediaList == null || mediaList.getItems() == null){
                            mEmptyGalleryText.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (mediaList != null) {
                            // With no type, the full list goes to the adapter without updating
                            // savedMediaList. onPause later copies it back from the adapter.
                            if(TextUtils.isEmpty(mWatchlistType)){
                                mToolbarTitle.setText(getString(R.string.watchlist_title));
                                gridListAdapter.setList(mediaList);
                            } else {
                                // The filtered list is stored so that onPause and
                                // onSaveInstanceState keep the narrowed content and its title.
                                savedMediaList = filterWatchlistByContent(mediaList, mWatchlistType);
                                gridListAdapter.setList(savedMediaList);
                                mTitle = savedMediaList.getTitle();
                                if((savedMediaList.getItems() == null || savedMediaList.getItems().size() == 0)) {
                                    mEmptyGalleryText.setVisibility(View.VISIBLE);
                                }
                            }
                            mToolbarTitle.setText(mTitle.toUpperCase(Locale.US));
                            // Marking the data as loaded stops setUpWatchList from fetching again
                            // when the view is recreated from saved state.
                            if (!hasLoadedOnce) {
                                hasLoadedOnce = true;
                            }
                        }
                    } else {
                        mEmptyGalleryText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // The fetch runs only when neither the arguments nor the restored state supplied data. The
        // spinner is hidden again in the receiver.
        if (!hasLoadedOnce) {
            AppComponent.Companion.getInstance().getWatchListService().getMyWatchlist(resultReceiver);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @LayoutRes final int layoutId = R.layout.sub_list_fragment;
        View v = inflater.inflate(layoutId, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Tapping the toolbar title acts as a back press.
        mToolbarTitle.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }
            getActivity().onBackPressed();
        });
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mEmptyGalleryText = v.findViewById(R.id.empty_gallery_text);
        mProgressBar = v.findViewById(R.id.progress_spinner);


        // Restored state takes priority over arguments, and the screen view is tracked only on
        // first creation, not on recreation.
        if(savedInstanceState != null){
            hasLoadedOnce = savedInstanceState.getBoolean(HAS_LOADED_ONCE);
            savedMediaList = (MediaList) savedInstanceState.getSerializable(MEDIA_LIST);
            mWatchlistType = savedInstanceState.getString(WatchListPreviewFragment.WATCHLIST_TYPE);
            mTitle = savedInstanceState.getString(TITLE);

        } else {
            OmnitureUtils.trackWatchlistScreenView();

            Bundle arguments = getArguments();
            if(arguments != null){
                if(arguments.getString(WatchListPreviewFragment.WATCHLIST_TYPE) != null){
                    mWatchlistType = arguments.getString(WatchListPreviewFragment.WATCHLIST_TYPE);
                }
                // A list passed in the arguments counts as loaded, so no fetch happens. If that
                // list is empty, setUpWatchList shows the empty text.
                if(arguments.getSerializable(MEDIA_LIST) != null){
                    savedMediaList = (MediaList) arguments.getSerializable(MEDIA_LIST);
                    if(savedMediaList != null && savedMediaList.getTitle() != null){
                        mTitle = savedMediaList.getTitle();
                    }
                    hasLoadedOnce = true;
                }
            }
        }

        setUpWatchList();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast relies on setUpWatchList having set a PosterListAdapter. Reading the adapter
        // captures whatever is displayed, including lists the receiver set.
        savedMediaList = ((PosterListAdapter) mRecyclerView.getAdapter()).getList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        // The toolbar field, assigned in onCreateView, becomes the activity's action bar on each
        // resume; the back carat replaces the default up icon.
        mainActivity.setSupportActionBar(toolbar);

        ActionBar bar = mainActivity.getSupportActionBar();
        if(bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_back_carat);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView; the type is stored under the preview
        // fragment's WATCHLIST_TYPE key.
        outState.putBoolean(HAS_LOADED_ONCE, hasLoadedOnce);
        outState.putSerializable(MEDIA_LIST, savedMediaList);
        outState.putString(WatchListPreviewFragment.WATCHLIST_TYPE, mWatchlistType);
        outState.putString(TITLE, mTitle);
    }
}
