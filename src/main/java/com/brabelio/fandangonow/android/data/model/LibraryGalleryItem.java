/*
 * Extends GalleryItem with the filter row an item was listed under and one more countdown value.
 * It is Serializable through GalleryItem, and the descriptor it holds is Serializable as well.
 */
package com.brabelio.fandangonow.android.data.model;

public class LibraryGalleryItem extends GalleryItem {

    private LibraryFilterRowDescriptor mLibraryFilterRowDescriptor;
    /**
     * Kept apart from the two countdowns inherited from GalleryItem; nothing here ties it to them.
     */
    private long mTimeLeft;

    public LibraryGalleryItem() {

    }

    public LibraryFilterRowDescriptor getLibraryFilterRowDescriptor() {
        return this.mLibraryFilterRowDescriptor;
    }

    public long getTimeLeft() {
        return this.mTimeLeft;
    }

    public void setLibraryFilterRowDescriptor(LibraryFilterRowDescriptor libraryFilterRowDescriptor) {
        this.mLibraryFilterRowDescriptor = libraryFilterRowDescriptor;
    }

    public void setTimeLeft(long timeLeft) {
        this.mTimeLeft = timeLeft;
    }
}
