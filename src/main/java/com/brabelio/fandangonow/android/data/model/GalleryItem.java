/*
 * Adds two millisecond countdowns, one for activating and one for viewing, to the fields that
 * ListItem already carries.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;

import java.io.Serializable;

public class GalleryItem extends ListItem implements Serializable {


    /**
     * Both values are plain longs with no clamping, so zero or a negative number is stored and
     * returned as given.
     */
    private long timeLeftToActivateInMS;

    private long timeLeftToViewInMS;


    public long getTimeLeftToActivateInMS() {
        return this.timeLeftToActivateInMS;
    }

    public long getTimeLeftToViewInMS() {
        return this.timeLeftToViewInMS;
    }

    public void setTimeLeftToActivateInMS(long timeLeftToActivateInMS) {
        this.timeLeftToActivateInMS = timeLeftToActivateInMS;
    }

    public void setTimeLeftToViewInMS(long timeLeftToViewInMS) {
        this.timeLeftToViewInMS = timeLeftToViewInMS;
    }
}
