/*
 * Lists the episodes of one season and keeps each row aware of that season's downloads. setData
 * stores the episodes and season details and rebuilds the map of this season's downloads from the
 * local repository. In offline mode it then drops episodes that are not fully downloaded before
 * refreshing. updateLocalMediaItems hands status changes to a background task that merges them
 * into the map under the adapter's lock; if anything changed, it refreshes the rows and notifies
 * the download listener. The adapter also serves as the holders' state callback, collapsing other
 * rows' buttons and scrolling a row into view.
 */
package com.cytetec.application.ui.recyclerview;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.interfaces.OnDownloadEventListener;
import com.cytetec.application.views.MediaDetailPurchaseView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TVEpisodeAdapter extends RecyclerView.Adapter<TVEpisodeViewHolder> implements TVEpisodeViewHolder.TVEpisodeViewStateCallback {

    private boolean isOnline;
    private LinkedList<SeriesDetailResponse.Season.Episode>mEpisodes = new LinkedList<>();
    /**
     * Counts calls to updateLocalMediaItems; each task gets the count, and every third task writes
     * statuses even when they are unchanged.
     */
    private int updateCount = 0;
    private MediaDetailPurchaseView.DetailsLoginRedirectListener mLoginRedirectListener;
    private ScrollListener mScrollListener;
    /**
     * Maps content id to local media for the current season. getDownloadedEpisodes replaces the
     * map, and it is guarded by the adapter's monitor.
     */
    private HashMap<String, LocalMedia> mCurrentSeasonLocalEpisodes;
    private FullDetailResponse mCurrentSeasonFullDetailResponse;
    private OnDownloadEventListener mDownloadEventListener;
    private RecyclerView mRecyclerView;

    public interface ScrollListener {
        void scrollToPosition(View view);
    }

    public TVEpisodeAdapter(MediaDetailPurchaseView.DetailsLoginRedirectListener loginRedirectListener, ScrollListener scrollListener, RecyclerView recyclerView) {
        isOnline = true;
        mLoginRedirectListener = loginRedirectListener;
        mRecyclerView = recyclerView;
        mScrollListener = scrollListener;
    }

    /**
     * Synchronized on the adapter, the same lock the update task holds, so rebuilding and merging
     * the map never interleave.
     */
    private synchronized void getDownloadedEpisodes() {
        List<LocalMedia> localMediaList = AppComponent.Companion.getInstance().getLocalMediaRepo().getAllDownloads();

        mCurrentSeasonLocalEpisodes = new HashMap<>();
        //Get all the episodes that are in the season
        for(LocalMedia media : localMediaList) {
            // Keeps only downloads whose season id equals the current season's id; without season
            // details the map stays empty.
            if(mCurrentSeasonFullDetailResponse != null && media.getFullDetails() != null && media.getFullDetails().getSeasonId() != null && mCurrentSeasonFullDetailResponse.getId().equals(media.getFullDetails().getSeasonId())) {
                mCurrentSeasonLocalEpisodes.put(media.getContentId(), media);
            }
        }
    }

    @Override
    public void closeOtherViews(int indexToAllow) {
        // Only attached child views are visited; holders that are not on screen keep their
        // buttons.
        int children = mRecyclerView.getChildCount();
        // Hides the buttons on the holder of every child view, except the one at adapter position
        // indexToAllow.
        for(int i = 0; children > i; i++) {
            TVEpisodeViewHolder viewHolder = (TVEpisodeViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (viewHolder != null && indexToAllow != viewHolder.getAdapterPosition()) {
                viewHolder.hideButtons();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEpisodes.size();
    }

    @Override
    public void scrollToPosition(int position) {
        TVEpisodeViewHolder vh = (TVEpisodeViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        // The scroll is requested 300 ms later, through the row's own view.
        vh.itemView.postDelayed(() -> mScrollListener.scrollToPosition(vh.itemView), 300);
    }

    public void setData(FullDetailResponse currentSeasonFullDetailResponse, LinkedList<SeriesDetailResponse.Season.Episode> episodes) {
        // The list is kept by reference, so the offline filtering below removes entries from the
        // caller's list as well.
        mEpisodes = episodes;

        mCurrentSeasonFullDetailResponse = currentSeasonFullDetailResponse;

        getDownloadedEpisodes();

        // Network state is read once per setData.
        isOnline = NetworkConnectedUtils.isNetworkConnected();

        // Offline, only episodes whose local record is DOWNLOADED stay. For example, a 10-episode
        // season with 3 finished downloads shows 3 rows.
        if(NetworkConnectedUtils.getIsOfflineMode()) {
            //Filter out un downloaded episodes
            Iterator iter = episodes.iterator();
            while (iter.hasNext()) {
                SeriesDetailResponse.Season.Episode item = (SeriesDetailResponse.Season.Episode) iter.next();
                LocalMedia localMediaItem;
                synchronized (this) { localMediaItem = mCurrentSeasonLocalEpisodes.get(item.getId()); }

                if (localMediaItem != null && DownloadStatus.valueOf(localMediaItem.getDownloadStatus()) == DownloadStatus.DOWNLOADED) {
                    continue;
                } else {
                    iter.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnDownloadEventListener(OnDownloadEventListener downloadEventListener) {
        mDownloadEventListener = downloadEventListener;
    }

    public void updateLocalMediaItems(ArrayList<LocalMedia> localMediaItems) {
        // The counter rises even when the list is empty, which shifts the every-third schedule.
        updateCount++;

        if(localMediaItems != null && localMediaItems.size() > 0) {
            // The task holds the adapter only weakly, so it does not keep a discarded adapter
            // alive.
            new LocalMediaUpdateTask(TVEpisodeAdapter.this, localMediaItems, updateCount).execute();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TVEpisodeViewHolder holder, int position) {
        if(mEpisodes.size() > 0) {
            // Each bind reads the episode's local record from the repository, not from the cached
            // map.
            LocalMedia mediaItem = AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(mEpisodes.get(position).getId());
            holder.bind(mCurrentSeasonFullDetailResponse, mEpisodes.get(position), mediaItem, mDownloadEventListener, position, this);
        }
    }



    @NonNull
    @Override
    public TVEpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tv_episode_viewholder_layout, parent, false);
        // Explicit params make each row match the parent's width.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        return new TVEpisodeViewHolder(v, mLoginRedirectListener);
    }

    /**
     * Merges download updates into the season map off the main thread and then refreshes on the
     * main thread.
     */
    private static class LocalMediaUpdateTask extends AsyncTask<Object, Void, Boolean> {
        ArrayList<LocalMedia> mediaList;
        WeakReference<TVEpisodeAdapter> adapterRef;
        int updateNumber;

        LocalMediaUpdateTask(TVEpisodeAdapter adapter, ArrayList<LocalMedia> localMedia, int updateNumber) {
            adapterRef = new WeakReference<>(adapter);
            mediaList = localMedia;
            this.updateNumber = updateNumber;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean updated = false;
            TVEpisodeAdapter adapter = adapterRef.get();
            // If the adapter has been collected, nothing is merged.
            if (adapter == null) return false;

            synchronized (adapter) {
            if(mediaList != null && mediaList.size() > 0) {
                for(int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i) != null && !TextUtils.isEmpty(mediaList.get(i).getContentId()) && adapterRef != null && adapterRef.get() != null && adapterRef.get().mCurrentSeasonLocalEpisodes != null && adapterRef.get().mCurrentSeasonLocalEpisodes.containsKey(mediaList.get(i).getContentId())) {
                        //If status is the same then don't update but every 3 times regardless
                        if (mediaList.get(i).getDownloadStatus().equals((adapterRef.get().mCurrentSeasonLocalEpisodes.get(mediaList.get(i).getContentId())).getDownloadStatus()) && updateNumber % 3 != 0) {
                            continue;
                        }
                        adapterRef.get().mCurrentSeasonLocalEpisodes.put(mediaList.get(i).getContentId(), mediaList.get(i));
                        updated = true;
                    } else {
                        // Media not yet in the map is added and counts as an update.
                        if (adapterRef != null && adapterRef.get().mCurrentSeasonLocalEpisodes != null) {
                            adapterRef.get().mCurrentSeasonLocalEpisodes.put(mediaList.get(i).getContentId(), mediaList.get(i));
                        }
                        updated = true;
                    }
                }
            }
            }

            return updated;
        }

        @Override
        public void onPostExecute(final Boolean result) {
            // Runs on the main thread, where the adapter refreshes and the download listener is
            // told about the change.
            if (result && adapterRef.get() != null) {
                adapterRef.get().notifyDataSetChanged();
                if (adapterRef.get().mDownloadEventListener != null) {
                    adapterRef.get().mDownloadEventListener.onLocalItemUpdate();
                }
            }
        }
    }
}
