package com.cytetec.application.videoplayer;

/**
 * These are user actions on the controls. Player-driven state changes arrive through
 * IPlaybackEventListener.
 */
public interface IPlaybackControlsEventListener {

    /**
     * User initiated resume
     */
    void onPlayPressed();

    /**
     * User initiated pause
     */
    void onPausePressed();

    /**
     * User initiated seeking
     * @param position
     */
    void onSeeked(long position);

    /**
     * User display closed captions or subtitles
     * @param displayCC true/false if user wants to display closed captions of subtitles
     */
    void onDisplayClosedCaptions(boolean displayCC);

    void onChromeCastPlayNow();

}
