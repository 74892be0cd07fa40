/*
 * Holds a saved playback position for one content id, along with when it was last updated. Both
 * numbers are longs, and nothing here converts or range-checks them.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class StreamManagerPositionResponse implements Serializable {

    private String contentId;
    /**
     * Defaults to 0 when the value was never set.
     */
    private long lastUpdateDate;
    private long position;

    public String getContentId() {
        return contentId;
    }

    public long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public long getPosition() {
        return position;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
