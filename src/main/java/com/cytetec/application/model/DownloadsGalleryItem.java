/*
 * Holds one downloads-gallery entry as a library list item: the stored local media record, a
 * poster image path and a selection flag, each read and written through plain getters and setters.
 */
package com.cytetec.application.model;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.cytetec.application.data.entity.LocalMedia;

public class DownloadsGalleryItem extends LibraryList.LibraryListItem {
    /**
     * Starts false, so a new item is unselected until setIsSelected changes it.
     */
    private boolean mIsSelected;
    private String posterImagePath;
    private LocalMedia mLocalMediaItem;

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public LocalMedia getLocalMediaItem() {
        return mLocalMediaItem;
    }

    public String getPosterImagePath() {
        return posterImagePath;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public void setLocalMediaItem(LocalMedia localMediaItem) {
        mLocalMediaItem = localMediaItem;
    }

    public void setPosterImagePath(String posterImagePath) {
        this.posterImagePath = posterImagePath;
    }
}
