package com.cytetec.application.videoplayer.model;

/**
 * An object that represents a chunk of closed captions text.
 */
public class CaptionChunk {

    /**
     * Start and end times are in milliseconds. ClosedCaptionsModel treats both ends as inside the
     * chunk, so a time equal to the end time still gets this caption.
     */
    private String mCaption;
    private int mEndTime;
    private int mStartTime;

    public CaptionChunk(int startTime, int endTime, String caption) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mCaption = caption;
    }

    /**
     * Getter for property 'mCaption'.
     *
     * @return Value for property 'mCaption'.
     */
    public String getCaption() {
        return mCaption;
    }

    /**
     * Getter for property 'mEndTime'.
     *
     * @return Value for property 'mEndTime'.
     */
    public int getEndTime() {
        return mEndTime;
    }

    /**
     * Getter for property 'mStartTime'.
     *
     * @return Value for property 'mStartTime'.
     */
    public int getStartTime() {
        return mStartTime;
    }

    @Override
    public String toString() {
        return "StartTime: " + mStartTime + " EndTime: " + mEndTime + " Caption: " + mCaption;
    }
}
