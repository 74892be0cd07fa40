package com.cytetec.application.videoplayer;

/**
 * All implemented players must provide interface below
 */
public interface IMediaPlayer {

    void play();

    boolean isPlaying();

    void pause();

    /**
     * The trailer player ignores targets at or beyond the current duration.
     */
    void seekTo(long timeInMilliseconds);

    void releasePlayer(); // Do all cleanup here

    long getDuration();

    long getCurrentPosition();

}
