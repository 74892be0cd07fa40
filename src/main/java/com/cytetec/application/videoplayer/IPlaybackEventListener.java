package com.cytetec.application.videoplayer;

import android.graphics.Point;

import com.google.android.exoplayer2.ExoPlaybackException;

/**
 * This interface provides all possible callbacks to UI fragment which
 * is responsible for displaying the video
 */
public interface IPlaybackEventListener {

    /**
     * The trailer player always passes errorCode 0 and carries the detail in the exception.
     */
    void onPlaybackError(long position, int errorCode, String errorMessage, ExoPlaybackException exception);

    void onPlaybackStalling(float sec);

    /**
     * The trailer player calls this once per fragment, even when later rebuffering reaches the
     * ready state again.
     */
    void onPlaybackPrepared(long position);

    void onPlaybackPaused(long position);

    void onPlaybackResumed(long position);

    void onPlaybackSeeked(long position);

    void onPlaybackSeekCompleted(long position);

    void onPlaybackCompleted(long position);

    /**
     * Indicates that buffering has started.
     *
     * @param position - current position of video
     */
    void onPlaybackBufferingStarted(long position);

    /**
     * Indicates that buffering has completed.
     * @param position - current position of video
     */
    void onPlaybackBufferingEnd(long position);

    /**
     * Indicates that buffering takes too long
     */
    void onPlaybackBufferingSlowly();

    void onPlaybackVideoSizeChanged(long position, Point dimensions, Point conf, Point conf2);

    /**
     * This is sent about every 500 ms while playing and stops while paused or after completion.
     */
    void onPlaybackPositionChanged(long position);

    void onSurfaceChanged();

}
