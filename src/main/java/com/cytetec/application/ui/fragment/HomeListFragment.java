/*
 * Shows one named home list in a vertical RecyclerView driven by a RootListAdapter. onCreate
 * obtains the fragment-scoped HomeListViewModel, and onCreateView builds the recycler and adapter.
 * Each onResume then reads the list name from the arguments and subscribes mObserver to the
 * ViewModel's LiveData for that name. The observer hands each matching list to the adapter and
 * then replays the carousel scroll states that onPause captured, so scroll positions survive
 * leaving and returning.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.lists.HomeList;
import com.cytetec.application.R;
import com.cytetec.application.ui.recyclerview.RootListAdapter;
import com.cytetec.application.viewmodel.HomeListViewModel;
import com.cytetec.application.views.SublistHeaderView;

import java.util.LinkedList;

public class HomeListFragment extends Fragment {

    /**
     * Argument key whose String value selects which home list getHomeListData requests and which
     * emissions mObserver accepts.
     */
    public static final String LIST_NAME = "LIST_NAME";

    private RecyclerView mRootListRecyclerView = null;
    private String homeListName;
    private HomeListViewModel mHomeListViewModel;
    private RootListAdapter rootListAdapter;

    /**
     * Carousel states captured in onPause and replayed after the next matching list arrives; while
     * empty, nothing is restored.
     */
    private LinkedList<Parcelable> mListStates = new LinkedList<>();

    /**
     * If the fragment has no arguments, homeListName keeps its previous value, which is null on
     * first use. The fragment is passed as lifecycle owner, so LiveData drops the observer when
     * the fragment is destroyed.
     */
    private void getHomeListData() {
        Bundle extras = getArguments();
        if (extras != null) {
            homeListName = extras.getString(LIST_NAME);
        }

        mHomeListViewModel.getHomelist(homeListName).observe(this, mObserver);
    }

    private void setUpHomeListViews() {
        if ((getActivity() != null) && (mRootListRecyclerView != null)) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Lets the layout manager prefetch up to 40 items on the first layout instead of its
            // small default.
            linearLayoutManager.setInitialPrefetchItemCount(40);

            mRootListRecyclerView.setLayoutManager(linearLayoutManager);

            rootListAdapter = new RootListAdapter(getActivity(), mRootListRecyclerView);
            rootListAdapter.setHeaderType(SublistHeaderView.SublistHeaderType.DISCOVER);
            rootListAdapter.setHasStableIds(true);

            mRootListRecyclerView.setAdapter(rootListAdapter);
        }
    }

    private Observer<HomeList> mObserver = new Observer<HomeList>() {
        @Override
        public void onChanged(@Nullable HomeList homeList) {
            if (homeList != null) {
                // Drops emissions for any other list name, so a list fetched for a different name
                // never reaches this adapter.
                if (homeList.getHomelistName().equals(homeListName)) {
                    if ((mRootListRecyclerView != null) && (rootListAdapter != null)) {

                        rootListAdapter.setHomeList(homeList);

                        // States are applied only after setHomeList so they land on carousels that
                        // already hold the new data.
                        if (mListStates.size() > 0) {
                            rootListAdapter.setCarouselStates(mListStates, mRootListRecyclerView);
                        }

                    }
                }
            } else {
                // A null emission is treated as a failed load and is only logged; the adapter
                // keeps whatever it showed before.
                Crashlytics.logException(new Exception("Home lists failed to load."));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mHomeListViewModel = new ViewModelProvider(this).get(HomeListViewModel.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_list_fragment, container, false);
        mRootListRecyclerView = view.findViewById(R.id.root_list_recycler_view);
        // setUpHomeListViews depends on mRootListRecyclerView, so it must be assigned before the
        // call below.
        mRootListRecyclerView.setFocusable(false);

        setUpHomeListViews();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Snapshot taken while the views still exist, for mObserver to replay after the next
        // onResume.
        mListStates = rootListAdapter.getCarouselStates(mRootListRecyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume re-reads the arguments and refreshes the list each time the
        // fragment returns to the foreground.
        getHomeListData();
    }
}
