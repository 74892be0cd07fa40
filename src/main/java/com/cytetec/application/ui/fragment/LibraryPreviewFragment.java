/*
 * Shows the signed-in user's library as a vertical list of media lists that
 * LibraryPreviewViewModel LiveData supplies, or a sign-in prompt when no user is logged in.
 * onCreate gets the view model and onCreateView binds the views. Each onResume with a logged-in
 * user builds a fresh adapter, attaches two observers and asks the view model for placeholder rows
 * and then the library. The preview observer swaps placeholder rows for results and counts
 * finished requests to decide when to show the empty-library text, while the update observer
 * replaces lists in place. onPause detaches both observers and clears the view model's data only
 * when the fragment is being removed.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.MedialistListAdapter;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;
import com.cytetec.application.views.SublistHeaderView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LibraryPreviewFragment extends BaseFragment {

    /**
     * Pattern matches timestamps with millisecond precision and a literal Z suffix, and Locale.US
     * keeps digits fixed whatever the device locale; SimpleDateFormat is not thread-safe, so this
     * shared static instance must not be used from several threads at once.
     */
    public static final SimpleDateFormat DOWNLOADED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    private AppCompatTextView mEmptyGalleryText;
    LibraryPreviewViewModel mLibraryViewModel;
    private MedialistListAdapter mMedialistListAdapter;
    private RecyclerView mRootListRecyclerView = null;
    private AppCompatTextView mSignInOrJoinButton;
    private AppCompatTextView mSignInOrJoinText;
    private TextView mToolbarTitle;
    /**
     * Counts preview emissions that were not loading placeholders; setUpLibraryLists resets it,
     * and it is compared with the view model's queue size to tell when every request has answered.
     */
    int mLibraryItemRequestsFinished = 0;

    private Observer<MediaList> mLibraryObserver = new Observer<MediaList>() {
        @Override
        public void onChanged(@Nullable MediaList mediaList) {
            // A list whose description equals the localized loading string is a placeholder row;
            // any other emission, null included, counts as one finished request.
            if (mediaList != null && mediaList.getDescription() != null && mediaList.getDescription().equals(getString(R.string.loading))) {
                mMedialistListAdapter.addPreLoadingList(mediaList);
            } else {
                mLibraryItemRequestsFinished++;
                if (mediaList != null) {
                    // A result with a missing or empty item list drops that query's placeholder
                    // instead of leaving an empty row.
                    if (mediaList.getItems() == null || mediaList.getItems().isEmpty()) {
                        mMedialistListAdapter.removeLoadingListForQueryString(mediaList.getQueryString());
                    } else {
                        mMedialistListAdapter.replaceLoadingList(mediaList);
                    }
                }
                // With a queue size of 3, only the third finished emission can pass the first
                // test, and the empty text then appears only if the adapter's data has shrunk to
                // one element.
                if (mLibraryItemRequestsFinished == mLibraryViewModel.getQueueSize() && mMedialistListAdapter.getData().size() == 1) {
                    showEmptyGallery();
                }
            }
        }
    };

    private Observer<MediaList> mUpdateObserver = new Observer<MediaList>() {
        @Override
        public void onChanged(@Nullable MediaList mediaList) {
            if (mediaList != null) {
                // Null emissions are ignored, so the adapter keeps its current list.
                mMedialistListAdapter.replaceMediaList(mediaList);
            }
        }
    };

    public LibraryPreviewFragment() {}

    public static LibraryPreviewFragment newInstance() {
        return new LibraryPreviewFragment();
    }

    private void setUpLibraryLists() {
        // Resetting the counter and building a new adapter on every logged-in resume keeps counts
        // and rows from an earlier visit apart from the new load.
        mLibraryItemRequestsFinished = 0;
        mMedialistListAdapter = new MedialistListAdapter(getActivity());
        mMedialistListAdapter.setFromLibrary(true);
        // setHasStableIds must run before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        mMedialistListAdapter.setHasStableIds(true);
        mMedialistListAdapter.setSublistHeaderType(SublistHeaderView.SublistHeaderType.LIBRARY);
        mMedialistListAdapter.setUseDownloadHeader(true);
        mRootListRecyclerView.setAdapter(mMedialistListAdapter);
        if (getActivity() != null) {
            // The activity is the lifecycle owner, so these observers stay active past this
            // fragment's pause until onPause removes them.
            mLibraryViewModel.getPreviewLiveData().observe(getActivity(), mLibraryObserver);
            mLibraryViewModel.getPreviewUpdateLiveData().observe(getActivity(), mUpdateObserver);
            // setLoadingRows runs before loadLibrary, so loading-description lists reach the
            // observer first as placeholders that later results replace or remove.
            mLibraryViewModel.setLoadingRows();
            mLibraryViewModel.loadLibrary();
        }
    }

    private void showEmptyGallery() {
        mEmptyGalleryText.setText(getString(R.string.gallery_start_adding_content_to_library));
        mEmptyGalleryText.setVisibility(View.VISIBLE);
    }

    private void showSignIn() {
        mSignInOrJoinText.setVisibility(View.VISIBLE);
        mSignInOrJoinButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // ViewModelProvider(this) scopes the view model to this fragment; when no activity is
            // attached, mLibraryViewModel stays null.
            mLibraryViewModel = new ViewModelProvider(this).get(LibraryPreviewViewModel.class);
            mLibraryViewModel.getContextAndSetUp(getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_preview, container, false);
        mRootListRecyclerView = view.findViewById(R.id.root_list_recycler_view);
        mRootListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Change animations are off and move and remove durations are zero, so swapping and
        // removing placeholder rows happens without fades or sliding.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        defaultItemAnimator.setMoveDuration(0);
        defaultItemAnimator.setRemoveDuration(0);
        mRootListRecyclerView.setItemAnimator(defaultItemAnimator);
        toolbar = view.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_textview);
        mEmptyGalleryText = view.findViewById(R.id.empty_gallery_text);
        mSignInOrJoinButton = view.findViewById(R.id.sign_in_or_join_button);
        mSignInOrJoinText = view.findViewById(R.id.sign_in_or_join_text);
        // The host activity is cast to MainActivity, which handles the sign-in or join flow.
        mSignInOrJoinButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).redirectIfNotAuthenticated(this);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mLibraryViewModel.getPreviewLiveData().removeObserver(mLibraryObserver);
        mLibraryViewModel.getPreviewUpdateLiveData().removeObserver(mUpdateObserver);
        // Only when the fragment is being removed is the view model's data reset; a plain pause,
        // such as another screen covering it, keeps that data.
        if (isRemoving()) {
            mLibraryViewModel.resetLibraryPreviewLiveData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        OmnitureUtils.trackLibraryScreenView(null);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayShowHomeEnabled(false);
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
            activity.setBottomNavItemChecked(R.id.action_library);
            activity.showBottomNavigation();
            // toUpperCase() with no argument uses the device's default locale.
            mToolbarTitle.setText(getString(R.string.bottom_nav_library).toUpperCase());
            // Login status is checked again on every resume, so coming back after signing in hides
            // the prompt and loads the library.
            if (UserUtils.isUserLoggedIn()) {
                mSignInOrJoinText.setVisibility(View.GONE);
                mSignInOrJoinButton.setVisibility(View.GONE);
                setUpLibraryLists();
            } else {
                showSignIn();
            }
        }
    }
}
