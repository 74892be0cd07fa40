/*
 * Shows the signed-in user's watchlist as a vertical list of up to two rows, movies first and then
 * TV, each capped at 30 items. On each resume it checks login. A logged-in user gets
 * setUpWatchList, which redraws the saved rows and fetches once. A logged-out user has all state
 * cleared and sees the sign-in prompt. The fetched list is split by content type into two
 * MediaLists whose query strings are the movie and TV constants, the same values WatchListFragment
 * compares its watchlist type against.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.MedialistListAdapter;
import com.cytetec.application.views.SublistHeaderView;

import java.util.ArrayList;

public class WatchListPreviewFragment extends BaseFragment {

    private static final String HAS_LOADED_ONCE = "HAS_LOADED_ONCE";
    /**
     * These constants serve both as the rows' query strings and as bundle keys for saving the two
     * lists.
     */
    public static final String MOVIE_MEDIA_LIST = "watchlist_movie";
    public static final String TV_MEDIA_LIST = "watchlist_tv";
    public static final String WATCHLIST_TYPE = "WATCHLIST_TYPE";

    private RecyclerView mRootListRecyclerView = null;
    private MedialistListAdapter mMedialistListAdapter;

    private boolean hasLoadedOnce = false;
    private AppCompatTextView mToolbarTitle;
    private ProgressBar mProgressBar;
    private AppCompatTextView mEmptyGalleryText;
    private AppCompatTextView mSignInOrJoinButton;
    private AppCompatTextView mSignInOrJoinText;
    private MediaList savedMovieMediaList;
    private MediaList savedTVMediaList;

    /**
     * Builds a fresh MediaList carrying the items, title and query string; the template is not set
     * here. A null input gives an empty MediaList.
     */
    private MediaList copyMediaList(MediaList mediaList){
        MediaList copiedMediaList = new MediaList();
        if(mediaList != null){
            copiedMediaList.setItems(mediaList.getItems());
            copiedMediaList.setTitle(mediaList.getTitle());
            copiedMediaList.setQueryString(mediaList.getQueryString());
        }
        return copiedMediaList;
    }

    private void setAdapterLists() {
        boolean hasWatchList = false;
        ArrayList<MediaList> mediaListList = new ArrayList<>();
        // A row is added only when its list has items, and the movie row always comes before the
        // TV row. When neither row has items, the recycler view is hidden and the prompt to start
        // adding content is shown.
        if(savedMovieMediaList != null && savedMovieMediaList.getItems().size() > 0){
            mediaListList.add(copyMediaList(savedMovieMediaList));
            hasWatchList = true;
        }
        if(savedTVMediaList != null && savedTVMediaList.getItems().size() > 0){
            mediaListList.add(copyMediaList(savedTVMediaList));
            hasWatchList = true;
        }

        if(hasWatchList){
            mMedialistListAdapter.setMediaLists(mediaListList);
            mMedialistListAdapter.setSublistHeaderType(SublistHeaderView.SublistHeaderType.WATCHLIST);
            mRootListRecyclerView.setVisibility(View.VISIBLE);
            mEmptyGalleryText.setVisibility(View.GONE);
        } else {
            mEmptyGalleryText.setVisibility(View.VISIBLE);
            mEmptyGalleryText.setText(getString(R.string.gallery_start_adding_content_to_watchlist));
            mRootListRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setUpWatchList() {
        setAdapterLists();
        mRootListRecyclerView.setAdapter(mMedialistListAdapter);

        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The spinner is hidden before the visibility check, so it also goes away when the
                // result arrives off screen.
                mProgressBar.setVisibility(View.GONE);
                if (isVisible()) {
                    // Non-success codes and a null list leave the saved rows unchanged.
                    if (resultCode == 1) {
                        MediaList mediaList = (MediaList) resultData.getSerializable("RESULT_LIST");
                        if(mediaList != null){
                            ArrayList<ListItem> tvShowItems = new ArrayList<>();
                            ArrayList<ListItem> movieItems = new ArrayList<>();

                            savedTVMediaList = new MediaList();
                            savedTVMediaList.setTitle(getString(R.string.tv_shows_page_title));
                            savedTVMediaList.setQueryString(TV_MEDIA_LIST);
                            savedTVMediaList.setTemplate("defaultList");

                            savedMovieMediaList = new MediaList();
                            savedMovieMediaList.setTitle(getString(R.string.movies_page_title));
                            savedMovieMediaList.setQueryString(MOVIE_MEDIA_LIST);
                            savedMovieMediaList.setTemplate("defaultList");


                            for(ListItem listItem : mediaList.getItems()){
                                // Any item that is not a season, series or episode goes to the
                                // movie row, including a null content type. Each row keeps at most
                                // 30 items and later ones are skipped. For example, 40 episodes
                                // and 5 movies give 30 TV items and 5 movies.
                                if(listItem.getContentType() != null && (listItem.getContentType().equals(ContentType.SEASON.toString()) || listItem.getContentType().equals(ContentType.SERIES.toString()) || listItem.getContentType().equals(ContentType.EPISODE.toString()))){
                                    if(tvShowItems.size() < 30){
                                        tvShowItems.add(listItem);
                                    }
                                } else {
                                    if(movieItems.size() < 30){
                                        movieItems.add(listItem);
                                    }
                                }
                            }
                            savedTVMediaList.setItems(tvShowItems);
                            savedMovieMediaList.setItems(movieItems);

                            // set on list adapter
                            setAdapterLists();

                            if (!hasLoadedOnce) {
                                hasLoadedOnce = true;
                            }
                        }
                    }
                }
            }
        };
        // setUpWatchList runs on every logged-in resume, but the fetch starts only until one
        // successful result sets hasLoadedOnce.
        if(!hasLoadedOnce){
            AppComponent.Companion.getInstance().getWatchListService().getMyWatchlist(resultReceiver);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showSignIn() {
        mSignInOrJoinText.setVisibility(View.VISIBLE);
        mSignInOrJoinButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @LayoutRes final int layoutId = R.layout.watchlists_preview_fragment;
        View v = inflater.inflate(layoutId, container, false);
        mEmptyGalleryText = v.findViewById(R.id.empty_gallery_text);
        toolbar = v.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        mProgressBar = v.findViewById(R.id.progress_spinner);

        mRootListRecyclerView = v.findViewById(R.id.root_list_recycler_view);
        // The adapter is created once per view and reused by setAdapterLists for every update.
        mRootListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mMedialistListAdapter = new MedialistListAdapter(getActivity());
        mMedialistListAdapter.setFromLibrary(false);
        mMedialistListAdapter.setFromWatchList(true);
        mMedialistListAdapter.setSublistHeaderType(SublistHeaderView.SublistHeaderType.WATCHLIST);
        mRootListRecyclerView.setAdapter(mMedialistListAdapter);

        // Only the flag and the two lists are restored; onResume then decides whether to show them
        // or reset for a logged-out user.
        if(savedInstanceState != null){
            hasLoadedOnce = savedInstanceState.getBoolean(HAS_LOADED_ONCE);
            savedMovieMediaList = (MediaList) savedInstanceState.getSerializable(MOVIE_MEDIA_LIST);
            savedTVMediaList = (MediaList) savedInstanceState.getSerializable(TV_MEDIA_LIST);
        }

        mSignInOrJoinButton = v.findViewById(R.id.sign_in_or_join_button);
        mSignInOrJoinText = v.findViewById(R.id.sign_in_or_join_text);

        mSignInOrJoinButton.setOnClickListener(view -> {
            if (getActivity() == null) {
                return;
            }
            MainActivity mainActivity = (MainActivity) getActivity();
            // MainActivity decides what to do when the user is not authenticated, passing this
            // fragment along.
            mainActivity.redirectIfNotAuthenticated(this);
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        OmnitureUtils.trackWatchlistScreenView();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        mainActivity.setSupportActionBar(toolbar);

        ActionBar bar = mainActivity.getSupportActionBar();
        if(bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            // Checking the bottom nav item and showing the navigation happen only when an action
            // bar exists.
            mainActivity.setBottomNavItemChecked(R.id.action_watchlist);
            mainActivity.showBottomNavigation();
        }
        mToolbarTitle.setText(getString(R.string.bottom_nav_watchlist).toUpperCase());

        if (UserUtils.isUserLoggedIn()) {
            mSignInOrJoinText.setVisibility(View.GONE);
            mSignInOrJoinButton.setVisibility(View.GONE);
            setUpWatchList();
        } else {
            // Clearing the flag and the lists makes the next logged-in resume fetch fresh data
            // instead of showing another user's watchlist.
            hasLoadedOnce = false;
            savedMovieMediaList = null;
            savedTVMediaList = null;
            showSignIn();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_LOADED_ONCE, hasLoadedOnce);
        // Each list is saved under its own query-string constant, matching the keys read in
        // onCreateView.
        outState.putSerializable(MOVIE_MEDIA_LIST, savedMovieMediaList);
        outState.putSerializable(TV_MEDIA_LIST, savedTVMediaList);
    }
}
