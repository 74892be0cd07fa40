/*
 * Bundles a download's status, its percentage complete and whether it is being removed into one
 * value object that callers can pass along or replace as a whole. Either build it fully through
 * the three-argument constructor, or start empty and use the setters; the empty form leaves status
 * null, percentage 0 and beingRemoved false.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;

/**
 * This object provides a single object to represent the state of a download
 */
public class DownloadState {
    //============================================================================
    //region Member properties
    private boolean beingRemoved;
    /**
     * There is no range check: the constructor and setter store any int, including values below 0
     * or above 100.
     */
    private int percentageDownloaded;
    private DownloadStatus status;
    //endregion

    public DownloadState() {
        // Default constructor
    }

    public DownloadState(DownloadStatus status, int percentageDownloaded, boolean beingRemoved) {
        this.status = status;
        this.percentageDownloaded = percentageDownloaded;
        this.beingRemoved = beingRemoved;
    }

    //============================================================================
    //region Accessors/setters
    public int getPercentageDownloaded() {
        return percentageDownloaded;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public boolean isBeingRemoved() {
        return beingRemoved;
    }

    public void setBeingRemoved(boolean beingRemoved) {
        this.beingRemoved = beingRemoved;
    }

    public void setPercentageDownloaded(int percentageDownloaded) {
        this.percentageDownloaded = percentageDownloaded;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }
    //endregion
}
