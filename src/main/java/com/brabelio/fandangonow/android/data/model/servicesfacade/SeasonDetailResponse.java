/*
 * Adds season identity and numbering to the series fields inherited from SeriesDetailResponse.
 * Because it is abstract, it is used only through a concrete subclass.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

/**
 * Extended class used to map Season data.
 */
public abstract class SeasonDetailResponse extends SeriesDetailResponse {
    private String seasonId;
    /**
     * Primitive int, so a missing number reads 0 and cannot be told apart from a real season 0.
     */
    private int seasonNumber;
    private String seasonTitle;

    public String getSeasonId() {
        return seasonId;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }
}
