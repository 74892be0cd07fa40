/*
 * Commands sent to a controls UI: play or pause state, visibility, time display.
 */
package com.cytetec.application.videoplayer;

public interface IPlaybackControls {

    void setPlaying();

    void setPaused();

    void showPlayerControls();

    void hidePlayerControls();

    void updateTimeAndDuration(long currentTime, long duration);
}
