package com.cytetec.application.ui.interfaces;

import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;

/**
 * Interface to define downloading event callbacks
 */
public interface OnDownloadEventListener {
    /**
     * Called to notify local data change
     */
    void onLocalItemUpdate();

    /**
     * Called when a download begins, with the episode being downloaded.
     */
    void onDownloadStarted(SeriesDetailResponse.Season.Episode mCurrentEpisode);
}
