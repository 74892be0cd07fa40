/*
 * Adds an episode number on top of the season-level response. The int reads as 0 until set.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

public abstract class EpisodeDetailResponse extends SeasonDetailResponse {

    private int episodeNumber;

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }
}
