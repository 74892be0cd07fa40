/*
 * Shows the user's downloads as a list in portrait or as a two-column grid in landscape, built
 * from the local media repository; in offline mode only finished downloads are shown. Each reload
 * builds a map keyed by content id, hands it to DownloadsListAdapter through a posted task and
 * subscribes each row to the download tracker's live updates. The toolbar switches between a
 * normal mode with a pencil item and a delete mode with a trashcan and a close icon.
 * mPencilIsShown holds the current mode, survives recreation through the saved state and is
 * applied again each time the options menu is prepared. While the fragment is resumed, a local
 * broadcast triggers reloads. On pause, the newest completed and newest corrupted download dates
 * are stored through UserUtils.
 */
package com.cytetec.application.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.model.DownloadsGalleryItem;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.DownloadsListAdapter;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadsListFragment extends Fragment
        implements DownloadsListAdapter.ShowProgressSpinnerListener, DownloadsListAdapter.EditDownloadsListener {
    /**
     * Static, so every instance shares one handler, created on the looper of the thread that loads
     * this class. updateData posts its adapter changes to it.
     */
    private static Handler mUpdateHandler = new Handler();
    private static final String HAS_LOADED_ONCE = "HAS_LOADED_ONCE";
    private static final String PENCIL_IS_SHOWN = "PENCIL_IS_SHOWN";

    private DownloadsListAdapter downloadsListAdapter;
    private RecyclerView mRecyclerView = null;
    private View mProgressSpinner;
    private TextView emptyGalleryText;
    private TextView mToolbarTitle;
    private Toolbar toolbar;

    /**
     * Carried through the saved state together with mPencilIsShown.
     */
    private boolean hasLoadedOnce = false;
    /**
     * True in normal mode (pencil shown, home goes back). False in delete mode (trashcan and close
     * icon shown).
     */
    private boolean mPencilIsShown = true;

    /**
     * Online, every download is shown. Offline, only items whose stored status names DOWNLOADED
     * are shown. Because of short-circuit evaluation the valueOf parse runs only offline, and it
     * throws IllegalArgumentException for a status string that is not a DownloadStatus name.
     */
    private boolean canDisplay(LocalMedia localMedia) {
        return !NetworkConnectedUtils.getIsOfflineMode() ||
                DownloadStatus.valueOf(localMedia.getDownloadStatus())
                        == DownloadStatus.DOWNLOADED;
    }

    /**
     * Builds the map in repository order, which the LinkedHashMap keeps. A repeated content id
     * replaces the earlier value but keeps the earlier position.
     */
    private Map<String, DownloadsGalleryItem> getAllData() {
        Map<String, DownloadsGalleryItem> map = new LinkedHashMap<>();
        List<LocalMedia> allDownloads = AppComponent.Companion.getInstance().getLocalMediaRepo().getAllDownloads();
        for (LocalMedia localMedia : allDownloads) {
            if (canDisplay(localMedia)) {
                DownloadsGalleryItem downloadsGalleryItem = new DownloadsGalleryItem();

                downloadsGalleryItem.setId(localMedia.getContentId());
                downloadsGalleryItem.setContentType(localMedia.getContentType());
                downloadsGalleryItem.setPosterImagePath(localMedia.getPosterFilePath());
                downloadsGalleryItem.setTitle(localMedia.getTitle());
                downloadsGalleryItem.setLocalMediaItem(localMedia);
                map.put(localMedia.getContentId(), downloadsGalleryItem);

                //  Handle download status updates here.
                if (AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(localMedia.getContentId()) != null) {
                    AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(localMedia.getContentId())
                            .removeObservers(this);
                    AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(localMedia.getContentId())
                            .observe(this, downloadState -> downloadsListAdapter.updateItem(
                                    downloadsGalleryItem.getId(),
                                    downloadState));
                }
            }
        }
        return map;
    }

    public static DownloadsListFragment newInstance() {
        return new DownloadsListFragment();
    }

    // Restores the toolbar to its default (non-delete) state
    private void resetToolbarState() {
        // Reverses setToolbarToDeleteState step by step: pencil shown, trashcan hidden, back-carat
        // home icon, full title at 20sp, flag set. It does not touch the checkboxes, so callers
        // that leave delete mode hide them separately.
        MenuItem item = toolbar.getMenu().findItem(R.id.download_pencil);
        if (item != null) {
            item.setVisible(true);
        }
        item = toolbar.getMenu().findItem(R.id.download_trashcan);
        if (item != null) {
            item.setVisible(false);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_carat);
            }
        }

        mToolbarTitle.setText(getString(R.string.library_tab_downloads).toUpperCase());
        mToolbarTitle.setTextSize(20);

        mPencilIsShown = true;
    }

    /**
     * Registered only between onResume and onPause. Each "DOWNLOADS_RESTARTED" broadcast reloads
     * the whole list.
     */
    private BroadcastReceiver downloadsRestarted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateData(getAllData());
        }
    };

    /**
     * Finds the latest downloadedOnDate among shown CORRUPTED items and, separately, among shown
     * DOWNLOADED items. For DOWNLOADED dates 100, 300 and 200 the result is 300. On a tie the
     * first item seen is kept, because after() is strict. Statuses are compared by enum name. A
     * date is stored only if at least one item has that status, so when there are none the
     * previously stored value stays in place.
     */
    private void saveLastDownloadsCounts() {
        Date downloadDate = null;
        Date corruptionDate = null;

        List<LocalMedia> allDownloads = AppComponent.Companion.getInstance().getLocalMediaRepo().getAllDownloads();
        for (LocalMedia localMedia : allDownloads) {
            if (canDisplay(localMedia)) {
                if (localMedia.getDownloadStatus().equals(DownloadStatus.CORRUPTED.name())) {
                    if (corruptionDate == null) {
                        corruptionDate = new Date(localMedia.getDownloadedOnDate());
                    } else if (new Date(localMedia.getDownloadedOnDate()).after(corruptionDate)) {
                        corruptionDate = new Date(localMedia.getDownloadedOnDate());
                    }
                } else if (localMedia.getDownloadStatus().equals(DownloadStatus.DOWNLOADED.name())) {
                    if (downloadDate == null) {
                        downloadDate = new Date(localMedia.getDownloadedOnDate());
                    } else if (new Date(localMedia.getDownloadedOnDate()).after(downloadDate)) {
                        downloadDate = new Date(localMedia.getDownloadedOnDate());
                    }
                }
            }
        }

        if (downloadDate != null) {
            UserUtils.setLastCompletedDownloadViewedInListDate(LibraryPreviewFragment.DOWNLOADED_DATE_FORMAT.format(downloadDate));
        }
        if (corruptionDate != null) {
            UserUtils.setLastCorruptedDownloadViewedInListDate(LibraryPreviewFragment.DOWNLOADED_DATE_FORMAT.format(corruptionDate));
        }
    }

    // Called when the user clicks the Pencil Icon in the Menu
    private void setToolbarToDeleteState() {
        // The adapter is read from the RecyclerView, so the checkbox step is skipped if
        // setupDownloadsList never set one. The remaining steps mirror resetToolbarState and end
        // with mPencilIsShown set to false.
        DownloadsListAdapter downloadsListAdapter = (DownloadsListAdapter) mRecyclerView.getAdapter();

        if (downloadsListAdapter != null) {
            downloadsListAdapter.showDeleteCheckBoxes();
        }

        MenuItem item = toolbar.getMenu().findItem(R.id.download_pencil);
        if (item != null) {
            item.setVisible(false);
        }
        item = toolbar.getMenu().findItem(R.id.download_trashcan);
        if (item != null) {
            item.setVisible(true);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.close_icon);
            }
        }

        mToolbarTitle.setText(R.string.download_select_items);
        mToolbarTitle.setTextSize(16);

        mPencilIsShown = false;
    }

    /**
     * Does nothing while detached. setHasStableIds must be called before setAdapter, because
     * RecyclerView rejects that change once the adapter has registered observers.
     */
    private void setupDownloadsList() {
        if (getActivity() != null) {
            RecyclerView.LayoutManager layoutManager;

            // Landscape gets a two-column grid; portrait gets a single vertical list.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false);
            }
            mRecyclerView.setLayoutManager(layoutManager);

            downloadsListAdapter = new DownloadsListAdapter(getActivity(), mRecyclerView);
            downloadsListAdapter.setShowProgressSpinnerListener(this);
            downloadsListAdapter.setEditDownloadsListener(this);
            downloadsListAdapter.setHasStableIds(true);
            mRecyclerView.setAdapter(downloadsListAdapter);
            mRecyclerView.setHasFixedSize(true);
        }
    }

    /**
     * Does nothing until setupDownloadsList has created the adapter. The map swap and the
     * empty-text toggle are posted to the handler, so they run later, in order with other posts.
     * With items present the empty text is INVISIBLE, which keeps its space.
     */
    private void updateData(@NonNull Map<String, DownloadsGalleryItem> data) {
        if (downloadsListAdapter != null) {
            mUpdateHandler.post(() -> {
                        downloadsListAdapter.setMap(data);
                        if (downloadsListAdapter.getItemCount() > 0) {
                            emptyGalleryText.setVisibility(View.INVISIBLE);
                        } else {
                            emptyGalleryText.setVisibility(View.VISIBLE);
                        }
                    }
            );
        }
    }

    /**
     * Callback from the adapter through EditDownloadsListener. It hides only the trashcan and
     * leaves the mode flag unchanged.
     */
    @Override
    public void deleteDisable() {
        toolbar.getMenu().findItem(R.id.download_trashcan).setVisible(false);
    }

    @Override
    public void deleteEnable() {
        // Showing the trashcan also marks delete mode, so the next onPrepareOptionsMenu keeps the
        // delete layout.
        toolbar.getMenu().findItem(R.id.download_trashcan).setVisible(true);
        mPencilIsShown = false;
    }

    @Override
    public void deleteFinished() {
        resetToolbarState();
    }

    @Override
    public void hideProgressSpinner() {
        mProgressSpinner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu is turned on only when the host's class is exactly MainActivity. A subclass or
        // any other host gets no menu, and onResume also hides its toolbar.
        if (getActivity() != null &&
                getActivity().getClass().equals(MainActivity.class)) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or by other fragments, so only this
        // menu resource's items remain.
        menu.clear();
        inflater.inflate(R.menu.main_activity_actions, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        View v = searchItem.getActionView();
        // The search action view handles its own clicks: it logs the start of a search and opens
        // SearchFragment as a dialog.
        v.setOnClickListener(view -> {
            OmnitureUtils.trackSearchStart();
            Navigation.showDialogFragment((AppCompatActivity) getActivity(), new SearchFragment());
        });

        searchItem.setVisible(true);

        if (getActivity() != null &&
                getActivity().getClass().equals(MainActivity.class)) {
            CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu, R.id.media_route_menu_item);
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.downloads_sub_list_fragment, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Tapping the title acts like pressing back.
        mToolbarTitle.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mProgressSpinner = v.findViewById(R.id.progress_spinner);
        emptyGalleryText = v.findViewById(R.id.empty_gallery_text);
        // The empty text starts out visible until the first posted updateData decides whether it
        // stays.
        emptyGalleryText.setVisibility(View.VISIBLE);
        emptyGalleryText.setText(getString(R.string.gallery_downloaded_content_will_appear));

        // The flags are restored before the list and the menu are built, so onPrepareOptionsMenu
        // brings back a saved delete mode.
        if (savedInstanceState != null) {
            hasLoadedOnce = savedInstanceState.getBoolean(HAS_LOADED_ONCE);
            mPencilIsShown = savedInstanceState.getBoolean(PENCIL_IS_SHOWN);
        }

        setupDownloadsList();
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // In normal mode, home pops the back stack. In delete mode it leaves delete mode and
            // hides the checkboxes instead.
            case android.R.id.home: {
                if (mPencilIsShown) {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    resetToolbarState();

                    DownloadsListAdapter downloadsListAdapter = (DownloadsListAdapter)
                            mRecyclerView.getAdapter();
                    if (downloadsListAdapter != null) {
                        downloadsListAdapter.hideDeleteCheckBoxes();
                    }
                }

                break;
            }
            case R.id.download_pencil: {
                setToolbarToDeleteState();

                break;
            }

            case R.id.download_trashcan: {
                DownloadsListAdapter downloadsListAdapter = (DownloadsListAdapter)
                        mRecyclerView.getAdapter();
                if (downloadsListAdapter != null) {
                    // Hands the delete of the checked items to the adapter.
                    downloadsListAdapter.commenceGroupDelete();
                }
                break;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        // Items handled here return true, so the event is not passed on.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Matches the registration in onResume, so no broadcasts arrive while paused.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadsRestarted);
        }

        // Runs each time the screen is paused, storing the dates in LibraryPreviewFragment's date
        // format.
        saveLastDownloadsCounts();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs every time the menu is prepared and makes the toolbar match mPencilIsShown. This is
        // how a restored delete mode reappears.
        if (mPencilIsShown) {
            resetToolbarState();
        } else {
            setToolbarToDeleteState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadsRestarted,
                    new IntentFilter("DOWNLOADS_RESTARTED"));
        }

        // Reloads on every resume, so status changes made while the fragment was paused are shown.
        updateData(getAllData());

        if (getActivity() != null &&
                getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_carat);

                // The navigation icon gets the same two-way handling as the home case in
                // onOptionsItemSelected.
                toolbar.setNavigationOnClickListener(view -> {
                    if (mPencilIsShown) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } else {
                        resetToolbarState();

                        DownloadsListAdapter downloadsListAdapter = (DownloadsListAdapter)
                                mRecyclerView.getAdapter();
                        if (downloadsListAdapter != null) {
                            downloadsListAdapter.hideDeleteCheckBoxes();
                        }
                    }
                });
            }
        } else {
            // Outside MainActivity the toolbar is hidden completely.
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(HAS_LOADED_ONCE, hasLoadedOnce);
        savedInstanceState.putBoolean(PENCIL_IS_SHOWN, mPencilIsShown);
    }

    @Override
    public void setToolbarTitleAndSize(String title, int size) {
        // Ignored when the host is not MainActivity, the same condition under which onResume hides
        // the toolbar.
        if (getActivity() != null &&
                getActivity().getClass().equals(MainActivity.class)) {
            mToolbarTitle.setText(title);
            mToolbarTitle.setTextSize(size);
        }
    }

    @Override
    public void showProgressSpinner() {
        mProgressSpinner.setVisibility(View.VISIBLE);
    }
}
