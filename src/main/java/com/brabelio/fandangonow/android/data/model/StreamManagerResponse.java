/*
 * Serializable result of a stream check: the content id, two stream counts and a streamable flag.
 * Each is set and read through plain accessors, with no link enforced between them.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class StreamManagerResponse implements Serializable {

    private String contentId;
    private int maxStreams;
    private int currentStreams;
    /**
     * Defaults to false, so a response whose flag was never set reads as not streamable.
     */
    private boolean streamable;

    public String getContentId() {
        return contentId;
    }

    public int getCurrentStreams() {
        return currentStreams;
    }

    public int getMaxStreams() {
        return maxStreams;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCurrentStreams(int currentStreams) {
        this.currentStreams = currentStreams;
    }

    public void setMaxStreams(int maxStreams) {
        this.maxStreams = maxStreams;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }
}
