/*
 * Shows downloads that are in progress or corrupted in a drawer list and reflects their overall
 * state in the options menu. collectActiveDownloads scans the local media store, keeps the
 * downloading and corrupted items and sets the shared status field. updateDownloads fills the list
 * adapter and tells the activity whether downloads are idle, and updateOptionsMenu reads the same
 * status to choose which menu icon shows. While resumed, the fragment registers a content observer
 * on the playable local media URI and sends message 0 to its handler; onPause tears both down. The
 * adapter exists only after onCreateView and the store only after onResume, so
 * collectActiveDownloads and updateDownloads need those callbacks to have run first.
 */
package com.cytetec.application.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.cytetec.application.R;
import com.cytetec.application.adapters.DownloadsListAdapter;
import com.cytetec.application.analytics.trackers.download.DownloadShowTracker;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.mgodataaccess.data.LocalMediaStore;
import com.cytetec.mgodataaccess.model.LocalMediaItem;
import com.cytetec.mgodataaccess.persistence.provider.PlayableLocalMediaUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer fragment that shows a list of downloads in progress and corrupted downloads.
 */
public class DownloadsDrawerFragment extends Fragment {

    /**
     * Aggregate state across all active downloads: CORRUPTED outranks DOWNLOADING, and IDLE means
     * neither kind was found.
     */
    public enum Status {
        UNSET,
        CORRUPTED,
        DOWNLOADING,
        IDLE
    }

    private ListView downloadsList;
    private LocalMediaStore localMediaStore;
    private DownloadsListAdapter adapter;
    private ContentObserver contentObserver;
    private ContentResolver contentResolver;
    /**
     * Starts as IDLE, so before the first collection the menu hides both download icons.
     */
    private Status status = Status.IDLE;
    private Animation blinkAnimation;

    /** Handler that triggers collecting downloads. **/
    DownloadsDrawerHandler handler = new DownloadsDrawerHandler(this);

    // ==== METHODS ====

    public boolean isDownloading() {
        // True only when something is downloading and nothing is corrupted, since one corrupted
        // item turns the status into CORRUPTED.
        return (status == Status.DOWNLOADING);
    }

    /** Externally called method to update downloads in the drawer. */
    public void updateDownloads(List<LocalMediaItem> downloads) {
        // Replaces the list contents wholesale rather than merging, so items no longer in the
        // given list drop out.
        adapter.clear();
        adapter.addAll(downloads);
        // Skipped when the fragment is detached, since both calls need an activity.
        if (getActivity() != null) {
            // Any non-IDLE status, CORRUPTED included, reports downloads as not idle; the activity
            // then rebuilds its options menu so it can reflect the new status.
            if (status != Status.IDLE) {
                MainActivity.setDownloadsIdle(getActivity(), false);
            } else {
                MainActivity.setDownloadsIdle(getActivity(), true);
            }
            getActivity().invalidateOptionsMenu();
        }
    }

    /** Collects downloading and corrupted downloads from the local data store and updates the status. */
    public List<LocalMediaItem> collectActiveDownloads() {
        // Only items whose store status is DOWNLOADING or CORRUPTED are kept, in store order;
        // items with any other status are left out.
        List<LocalMediaItem> downloads = new ArrayList<>();
        boolean downloadingFound = false;
        boolean corruptedFound = false;
        for (LocalMediaItem item : localMediaStore.getLocalMediaItems()) {
            if (item.getStatus() == com.cytetec.mgodataaccess.interfaces.ILocalDetails.Status.DOWNLOADING) {
                downloads.add(item);
                downloadingFound = true;
            } else if (item.getStatus() == com.cytetec.mgodataaccess.interfaces.ILocalDetails.Status.CORRUPTED) {
                downloads.add(item);
                corruptedFound = true;
            }
        }

        // Status is recomputed from scratch on each call. For example, one downloading item plus
        // one corrupted item gives CORRUPTED, only downloading items give DOWNLOADING, and a store
        // with neither gives IDLE.
        status = Status.IDLE;
        if (downloadingFound || corruptedFound) {
            if (corruptedFound) {
                status = Status.CORRUPTED;
            } else {
                status = Status.DOWNLOADING;
            }
        }

        return downloads;
    }

    public void updateOptionsMenu(Menu menu) {
        // Either item can be absent from the menu, so each one is null-checked before use.
        MenuItem downloadMenuItem = menu.findItem(R.id.action_download);
        MenuItem downloadErrorMenuItem = menu.findItem(R.id.action_download_corrupted);

        switch (status) {
            // Corrupted downloads show only the error icon and hide the progress icon.
            case CORRUPTED:
                if (downloadMenuItem != null) {
                    downloadMenuItem.setVisible(false);
                }
                if (downloadErrorMenuItem != null) {
                    downloadErrorMenuItem.setVisible(true);
                }

                MainActivity.setDownloadsIdle(getActivity(), false);
                break;
            case DOWNLOADING:
                // The progress icon is shown only once the blink animation has been loaded in
                // onAttach.
                if (downloadMenuItem != null && blinkAnimation != null) {
                    // Any current animation is cancelled and reset before the blink starts again,
                    // so each refresh restarts the blink from the beginning.
                    Animation currAnimation = downloadMenuItem.getActionView().getAnimation();
                    if (currAnimation != null) {
                        currAnimation.cancel();
                        currAnimation.reset();
                    }
                    downloadMenuItem.getActionView().clearAnimation();

                    // Repeats until the IDLE or UNSET branch clears it.
                    blinkAnimation.setRepeatCount(Animation.INFINITE);
                    downloadMenuItem.setVisible(true);
                    downloadMenuItem.getActionView().startAnimation(blinkAnimation);
                }
                if (downloadErrorMenuItem != null) {
                    downloadErrorMenuItem.setVisible(false);
                }

                MainActivity.setDownloadsIdle(getActivity(), false);
                break;
            case IDLE:
            // UNSET is handled exactly like IDLE: the blink stops and both icons are hidden.
            case UNSET:
                if (downloadMenuItem != null) {
                    Animation currAnimation = downloadMenuItem.getActionView().getAnimation();
                    if (currAnimation != null) {
                        currAnimation.cancel();
                        currAnimation.reset();
                    }
                    downloadMenuItem.getActionView().clearAnimation();
                    downloadMenuItem.setVisible(false);
                }
                if (downloadErrorMenuItem != null) {
                    downloadErrorMenuItem.setVisible(false);
                }

                MainActivity.setDownloadsIdle(getActivity(), true);
        }
    }

    // ==== FRAGMENT METHODS ===

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Records an analytics event each time the fragment is created.
        new DownloadShowTracker().track();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_downloads_drawer, container, false);

        downloadsList = (ListView) rootView.findViewById(R.id.downloads_list);
        adapter = new DownloadsListAdapter(getActivity());
        downloadsList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // updateOptionsMenu depends on this; before attach it is null and the progress icon stays
        // hidden.
        blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_anim);
        contentResolver = activity.getContentResolver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh store is created on every resume.
        localMediaStore = new LocalMediaStore(getActivity());

        // Register Observer for content changes
        contentObserver = new DownloadsContentObserver(this, new Handler());
        if (contentResolver != null) {
            // Passing true also reports changes to URIs below the content URI.
            contentResolver.registerContentObserver(PlayableLocalMediaUris.CONTENT_URI, true, contentObserver);
        }

        // Initiate handler to collect downloads
        handler.removeMessages(0);
        // Removing any pending message 0 first leaves at most one queued request, even when the
        // fragment is resumed repeatedly.
        handler.sendMessage(handler.obtainMessage(0));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }

        // Drops any queued message 0 so that no request is delivered while the fragment is paused.
        handler.removeMessages(0);
    }

}
