/*
 * Extends the playable media contract with series and season details, wishlist state, season count
 * and rating. The season number is a string, and only the episode number lacks a setter here.
 */
package com.cytetec.mgodataaccess.model;

public interface IMediaDetails extends IPlayable {

    void setSeasonId(String seasonId);
    void setSeasonTitle(String seasonTitle);
    void setSeriesTitle(String seriesTitle);
    void setSeasonNumber(String seasonNumber);
    void setSeriesId(String seriesId);

    void setInWishlist(boolean inWishlist);
    boolean isInWishlist();

    String getSeasonId();
    String getSeasonTitle();
    String getSeriesId();
    String getSeriesTitle();
    String getSeasonNumber();
    String getEpisodeNumber();
    void setSeasonCount(int seasonCount);
    int getSeasonCount();

    void setRating(Rating rating);
    Rating getRating();
}
