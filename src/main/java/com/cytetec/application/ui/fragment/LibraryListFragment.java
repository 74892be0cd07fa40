/*
 * Shows one library tab as a paged grid of posters, with a sort bar only for the MOVIES and
 * TVSHOWS tabs. newInstance turns a slide name into a LibraryTabType stored in the arguments.
 * onCreateView reads that type to set the title and build mFilterTypes, which are passed with
 * every request to LibraryListViewModel. onViewCreated subscribes two observers and runs
 * setupLibraryList. That method shows a cached list or asks the ViewModel for data. The full-list
 * observer replaces or appends results depending on the ViewModel's current page, and the update
 * observer always replaces. onPause unsubscribes and resets the LiveData, and onResume reinstalls
 * the toolbar and subscribes again.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.LibraryFilterType;
import com.brabelio.fandangonow.android.data.model.enums.LibraryTabType;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.LibraryPosterListAdapter;
import com.cytetec.application.ui.recyclerview.MarginItemDecoration;
import com.cytetec.application.viewmodel.LibraryListViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class LibraryListFragment extends BaseFragment implements
        LibraryPosterListAdapter.LibraryPosterTrackerListener {

    /**
     * Static, so one Handler is shared by every instance; new Handler() binds it to the looper of
     * the thread that loads this class.
     */
    private static Handler mUpdateHandler = new Handler();

    private RecyclerView mRecyclerView = null;
    private TextView mEmptyGalleryText;
    private LibraryListViewModel mLibraryListViewModel;
    private ProgressBar mProgressBar;
    /**
     * Bundle key under which onSaveInstanceState stores lastPageRequested.
     */
    private static final String LAST_PAGE_REQUESTED = "LAST_PAGE_REQUESTED";

    public static final String LIBRARY_LIST_TYPE = "LIBRARY_LIST_TYPE";

    /**
     * Page index sent with each data request. A value restored from saved state is later
     * overwritten in setupLibraryList by the ViewModel's current page.
     */
    private int lastPageRequested = 0;
    private LibraryTabType type;
    private AppCompatTextView sortPurchaseDate;
    private AppCompatTextView sortAToZ;
    private AppCompatTextView sortZToA;
    /**
     * Stays -1 until onCreateView sets it from the stored sort order; otherwise 0 = purchase date,
     * 1 = A to Z, 2 = Z to A. Sent with every tracking call.
     */
    private int mCurrentSortType = -1;

    /**
     * Filters sent to the ViewModel for this tab; rebuilt from the tab type in each onCreateView.
     */
    private ArrayList<LibraryFilterType> mFilterTypes = new ArrayList<>();

    /**
     * Returns the label used for the toolbar and for tracking. DOWNLOADS and ULTRAVIOLET have
     * labels even though newInstance never produces them, and any other type yields an empty
     * string.
     */
    private String getGalleryTitle(LibraryTabType libraryType) {
        String title;
        switch (libraryType) {
            case RENTED:
                title = getResources().getString(R.string.library_tab_rented);
                break;
            case MOVIES:
                title = getResources().getString(R.string.library_tab_movies);
                break;
            case TVSHOWS:
                title = getResources().getString(R.string.library_tab_tvshows);
                break;
            case PREORDERED:
                title = getResources().getString(R.string.library_tab_preordered);
                break;
            case DOWNLOADS:
                title = getResources().getString(R.string.library_tab_downloads);
                break;
            case ULTRAVIOLET:
                title = getResources().getString(R.string.library_tab_ultraviolet);
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    /**
     * Maps in two steps, slide name to index and index to tab type. For example, "library_rented"
     * gives 2 and then RENTED, while an unrecognised name gives -1 and falls back to MOVIES.
     */
    public static LibraryListFragment newInstance(String slideName) {

        int id;
        switch (slideName) {
            case "library_movie":
                id = 0;
                break;
            case "library_tv":
                id = 1;
                break;
            case "library_rented":
                id = 2;
                break;
            case "library_preordered":
                id = 3;
                break;
            default:
                id = -1;
                break;
        }
        LibraryTabType libraryTabType;
        switch (id) {
            case 0:
                libraryTabType = LibraryTabType.MOVIES;
                break;
            case 1:
                libraryTabType = LibraryTabType.TVSHOWS;
                break;
            case 2:
                libraryTabType = LibraryTabType.RENTED;
                break;
            case 3:
                libraryTabType = LibraryTabType.PREORDERED;
                break;
            default:
                libraryTabType = LibraryTabType.MOVIES;
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(LIBRARY_LIST_TYPE, libraryTabType);

        LibraryListFragment fragment = new LibraryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The three sort buttons act as a radio group: each of these setters styles exactly one as
     * selected and the other two as unselected. They only work once onCreateView has assigned the
     * buttons, which happens only for MOVIES and TVSHOWS.
     */
    private void setAtoZ() {
        sortPurchaseDate.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortPurchaseDate.setBackgroundResource(R.drawable.radio_button_bg);

        sortAToZ.setTextAppearance(getContext(), R.style.libraryFilterButtonSelected);
        sortAToZ.setBackgroundResource(R.drawable.radio_button_bg_selected);

        sortZToA.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortZToA.setBackgroundResource(R.drawable.radio_button_bg);
    }

    private void setPurchaseDateSelected() {
        sortPurchaseDate.setTextAppearance(getContext(), R.style.libraryFilterButtonSelected);
        sortPurchaseDate.setBackgroundResource(R.drawable.radio_button_bg_selected);

        sortAToZ.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortAToZ.setBackgroundResource(R.drawable.radio_button_bg);

        sortZToA.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortZToA.setBackgroundResource(R.drawable.radio_button_bg);
    }

    private void setZtoA() {
        sortPurchaseDate.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortPurchaseDate.setBackgroundResource(R.drawable.radio_button_bg);

        sortAToZ.setTextAppearance(getContext(), R.style.libraryFilterButtonNotSelected);
        sortAToZ.setBackgroundResource(R.drawable.radio_button_bg);

        sortZToA.setTextAppearance(getContext(), R.style.libraryFilterButtonSelected);
        sortZToA.setBackgroundResource(R.drawable.radio_button_bg_selected);
    }

    /**
     * Receives each page of results after a sort or load request.
     */
    private Observer<ArrayList<LibraryList.LibraryListItem>> mObserver =
            new Observer<ArrayList<LibraryList.LibraryListItem>>() {
                @Override
                public void onChanged(@Nullable ArrayList<LibraryList.LibraryListItem> list) {
                    // Hidden on every emission, including null, so a failed request also clears
                    // the spinner.
                    mProgressBar.setVisibility(View.INVISIBLE);

                    final LibraryPosterListAdapter adapter = (LibraryPosterListAdapter) mRecyclerView.getAdapter();
                    if (adapter != null) {
                        // The adapter change is posted to the shared handler and runs on a later
                        // loop pass rather than inside this callback.
                        mUpdateHandler.post(() -> {

                            //if we got page 0 then we reset as this is the first page of the sort type
                            if (mLibraryListViewModel.getCurrentPage(type) == 0) {
                                adapter.setList(list);
                            } else {
                                adapter.addToList(list);
                            }

                            // The empty text is only ever hidden here, never shown again, even if
                            // a later page empties the adapter.
                            if (adapter.getItemCount() > 0) {
                                mEmptyGalleryText.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                }
            };

    /**
     * Replaces the whole adapter list on every update, without touching the spinner or the empty
     * text.
     */
    private Observer<ArrayList<LibraryList.LibraryListItem>> mUpdateObserver = list -> {
        LibraryPosterListAdapter adapter = (LibraryPosterListAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setList(list);
        }
    };

    /**
     * Reads mFilterTypes and type, so it must run after onCreateView has filled them;
     * onViewCreated calls it at that point.
     */
    private void setupLibraryList() {

        if (getActivity() != null) {

            int itemMargin = (int) getResources().getDimension(R.dimen.grid_list_item_margin);
            int titleAreaHeight = (int) getResources().getDimension(R.dimen.sub_list_title_area_height);
            int numberOfColumns = DeviceUtils.getNumberOfColumns(getActivity());
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));

            LibraryPosterListAdapter adapter = new LibraryPosterListAdapter(getActivity(), itemMargin, this);
            adapter.setHasStableIds(true);

            ArrayList<LibraryList.LibraryListItem> list =
                    mLibraryListViewModel.getSavedList(mFilterTypes, type);

            // A non-empty cached list is shown at once; a null or empty one leaves the adapter
            // empty and shows the prompt text.
            if (list != null && list.size() > 0) {
                adapter.setList(list);
            } else {
                mEmptyGalleryText.setText(getString(R.string.gallery_start_adding_content_to_library));
            }

            // The ViewModel's page wins over any value restored in onCreateView.
            lastPageRequested = mLibraryListViewModel.getCurrentPage(type);

            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new MarginItemDecoration(itemMargin, numberOfColumns, titleAreaHeight));

            // Fetches only when nothing was cached at all and paging is at page 0. A non-null but
            // empty cached list triggers no request and leaves the prompt text showing.
            if (mLibraryListViewModel.getCurrentPage(type) == 0 && list == null) {
                mLibraryListViewModel.getListData(mFilterTypes, type, lastPageRequested);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Scoped to this fragment, so the ViewModel and its saved lists outlive view
            // recreation but not the fragment.
            mLibraryListViewModel = new ViewModelProvider(this).get(LibraryListViewModel.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_list_fragment, container, false);

        // toolbar is not declared in this class; onResume installs it as the activity's action
        // bar.
        toolbar = view.findViewById(R.id.toolbar);
        TextView backIcon = toolbar.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyGalleryText = view.findViewById(R.id.empty_gallery_text);
        mProgressBar = view.findViewById(R.id.progress_spinner);

        if (savedInstanceState != null) {
            // Restores the page index saved in onSaveInstanceState.
            lastPageRequested = savedInstanceState.getInt(LAST_PAGE_REQUESTED);
        }

        // Cleared because onCreateView can run again on the same instance; without this the
        // filters would be added a second time.
        mFilterTypes.clear();

        Bundle extras = getArguments();
        if (extras != null) {
            type = (LibraryTabType) extras.getSerializable(LIBRARY_LIST_TYPE);
            if (type != null) {
                String name = getGalleryTitle(type);
                backIcon.setText(name.toUpperCase(Locale.US));

                // Each tab sends its own filter set, for example RENTED sends RENTED, MOVIE and
                // TV. Types with no case here leave the list empty.
                switch (type) {
                    case MOVIES:
                        mFilterTypes.add(LibraryFilterType.MOVIE);
                        mFilterTypes.add(LibraryFilterType.PURCHASED);
                        break;
                    case TVSHOWS:
                        mFilterTypes.add(LibraryFilterType.SERIES);
                        break;
                    case RENTED:
                        mFilterTypes.add(LibraryFilterType.RENTED);
                        mFilterTypes.add(LibraryFilterType.MOVIE);
                        mFilterTypes.add(LibraryFilterType.TV);
                        break;
                    case PREORDERED:
                        mFilterTypes.add(LibraryFilterType.PREORDERED);
                        break;
                }
            }
        }

        View filterParent = view.findViewById(R.id.filterParent);
        // equals is called on the constant, so a null type simply hides the sort bar instead of
        // throwing; for other tabs the sort buttons stay unassigned.
        if (LibraryTabType.MOVIES.equals(type) || LibraryTabType.TVSHOWS.equals(type)) {
            filterParent.setVisibility(View.VISIBLE);

            sortPurchaseDate = filterParent.findViewById(R.id.purchaseDate);
            sortAToZ = filterParent.findViewById(R.id.aToz);
            sortZToA = filterParent.findViewById(R.id.zToa);

            // sort types: 0 = purchase date, 1 = A to Z, 2 = Z to A
            View.OnClickListener listener = v -> {
                switch (v.getId()) {
                    case R.id.purchaseDate: {
                        setPurchaseDateSelected();
                        // Posted so the spinner appears after the click has been handled;
                        // bringToFront keeps it above the grid.
                        mProgressBar.post(() -> {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.bringToFront();
                        });

                        mLibraryListViewModel.getListDataForSortType(
                                0,
                                mFilterTypes,
                                type,
                                lastPageRequested);

                        mCurrentSortType = 0;
                        break;
                    }
                    case R.id.aToz: {
                        setAtoZ();
                        mProgressBar.post(() -> {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.bringToFront();
                        });

                        mLibraryListViewModel.getListDataForSortType(
                                1,
                                mFilterTypes,
                                type,
                                lastPageRequested);

                        mCurrentSortType = 1;
                        break;
                    }
                    case R.id.zToa: {
                        setZtoA();
                        mProgressBar.post(() -> {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.bringToFront();
                        });

                        mLibraryListViewModel.getListDataForSortType(
                                2,
                                mFilterTypes,
                                type,
                                lastPageRequested);

                        mCurrentSortType = 2;
                        break;
                    }

                }

                // Runs after the switch for any clicked view; an unmatched id would report the
                // previous sort type unchanged.
                OmnitureUtils.trackLibrarySort(getGalleryTitle(type), mCurrentSortType);
            };

            sortPurchaseDate.setOnClickListener(listener);
            sortZToA.setOnClickListener(listener);
            sortAToZ.setOnClickListener(listener);

            // Only sets the initial button styling and requests no data. A stored value outside 0
            // to 2 leaves every button in its layout default.
            int mSortOrder = UserUtils.getLibrarySortOrder();
            switch (mSortOrder) {
                case 0: {
                    setPurchaseDateSelected();
                    break;
                }
                case 1: {
                    setAtoZ();
                    break;
                }
                case 2: {
                    setZtoA();
                }
            }

            // Makes clicks-free tracking report the stored order until the user picks a sort.
            mCurrentSortType = UserUtils.getLibrarySortOrder();
        }


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Both observers are removed before the reset, and onResume attaches them again.
        mLibraryListViewModel.getFullListLiveData().removeObservers(this);
        mLibraryListViewModel.getUpdateLiveData().removeObservers(this);

        mLibraryListViewModel.resetLiveData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be a MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);

                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);

                ab.setHomeAsUpIndicator(R.drawable.ic_back_carat);
            }
        }

        // onViewCreated registers the same observers with the same owner, which LiveData accepts
        // without adding duplicates. After a pause, this is what resubscribes them.
        mLibraryListViewModel.getFullListLiveData().observe(this, mObserver);
        mLibraryListViewModel.getUpdateLiveData().observe(this, mUpdateObserver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Saves the page index for the restore in onCreateView.
        outstate.putInt(LAST_PAGE_REQUESTED, lastPageRequested);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribed before setupLibraryList so that results from a request made there reach
        // mObserver.
        mLibraryListViewModel.getFullListLiveData().observe(this, mObserver);
        mLibraryListViewModel.getUpdateLiveData().observe(this, mUpdateObserver);

        setupLibraryList();
    }

    /**
     * Click tracking
     */
    @Override
    public void trackPosterClick(int position, LibraryList.LibraryListItem item, boolean isSeason) {
        // Reports the tab label and current sort type along with the clicked poster.
        String name = getGalleryTitle(type);
        OmnitureUtils.trackLibraryGridClick(name, position, item, mCurrentSortType, isSeason);
    }

}
