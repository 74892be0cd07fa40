package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;

import java.io.Serializable;

/**
 * Object designed to hold the download properties necessary to start a download request
 */
public class DownloadStartParams implements Serializable {
    /**
     * Used by the first three factories. It is stored as the decimal string for 1,200,000 so it
     * has the same form as maxBitrate, and any numeric use must parse it.
     */
    public static final String DEFAULT_VIDEO_BITRATE = "1200000";

    private String contentId;
    private String contentType;
    private int episodeNumber;
    /**
     * Held as a String, not a number. The last factory stores whatever the caller passes,
     * including null.
     */
    private String maxBitrate;
    private String title;
    private String seriesId;
    private String seasonId;
    /**
     * Stays 0 unless set by the second or third factory or a setter, so 0 cannot be told from an
     * unset value. The same applies to episodeNumber.
     */
    private int seasonNumber;
    private boolean enableHDDownloads;

    // Optionals
    private DetailResponse.Rating rating;
    private String runtime;

    /**
     * Factory method for easy creation of a {@link DownloadStartParams} object
     * with HD downloads disabled and the default bitrate
     *
     * @param contentId The unique id of the movie, clip or episode
     * @param contentType The type of content
     * @param title The title of the movie, clip or episode
     * @param seriesId The unique id for the series
     * @param seasonId The unique id for the season
     * @return A newly instantiated DownloadStartParams object
     */
    public static DownloadStartParams makeDownloadStartParams(String contentId,
                                                              String contentType,
                                                              String title,
                                                              String seriesId,
                                                              String seasonId) {
        // Fields not set here keep their defaults: seasonNumber and episodeNumber are 0, and
        // rating and runtime are null.
        DownloadStartParams downloadStartParams = new DownloadStartParams();
        downloadStartParams.setContentId(contentId);
        downloadStartParams.setContentType(contentType);
        downloadStartParams.setTitle(title);
        downloadStartParams.setSeriesId(seriesId);
        downloadStartParams.setSeasonId(seasonId);

        // The first three factories each repeat these two defaults, so changing a default means
        // editing all three.
        downloadStartParams.setEnableHDDownloads(false);
        downloadStartParams.setMaxBitrate(DEFAULT_VIDEO_BITRATE);

        return downloadStartParams;
    }

    /**
     * Factory method for easy creation of a {@link DownloadStartParams} object
     * with HD downloads disabled and the default bitrate
     *
     * @param contentId The unique id of the movie, clip or episode
     * @param contentType The type of content
     * @param title The title of the movie, clip or episode
     * @param seriesId The unique id for the series
     * @param seasonId The unique id for the season
     * @param seasonNumber The season of the series
     * @param episodeNumber The episode number
     * @return A newly instantiated DownloadStartParams object
     */
    public static DownloadStartParams makeDownloadStartParams(String contentId,
                                                              String contentType,
                                                              String title,
                                                              String seriesId,
                                                              String seasonId,
                                                              int seasonNumber,
                                                              int episodeNumber) {
        DownloadStartParams downloadStartParams = new DownloadStartParams();
        downloadStartParams.setContentId(contentId);
        downloadStartParams.setContentType(contentType);
        downloadStartParams.setTitle(title);
        downloadStartParams.setSeriesId(seriesId);
        downloadStartParams.setSeasonId(seasonId);

        downloadStartParams.setEnableHDDownloads(false);
        downloadStartParams.setMaxBitrate(DEFAULT_VIDEO_BITRATE);

        // Only this factory and the next one set season and episode numbers.
        downloadStartParams.setSeasonNumber(seasonNumber);
        downloadStartParams.setEpisodeNumber(episodeNumber);

        return downloadStartParams;
    }

    /**
     * Factory method for easy creation of a {@link DownloadStartParams} object
     * with HD downloads disabled and the default bitrate
     *
     * @param contentId The unique id of the movie, clip or episode
     * @param contentType The type of content
     * @param title The title of the movie, clip or episode
     * @param seriesId The unique id for the series
     * @param seasonId The unique id for the season
     * @param seasonNumber The season of the series
     * @param episodeNumber The episode number
     * @param rating The content's rating
     * @param runtime The runtime
     * @return A newly instantiated DownloadStartParams object
     */
    public static DownloadStartParams makeDownloadStartParams(String contentId,
                                                              String contentType,
                                                              String title,
                                                              String seriesId,
                                                              String seasonId,
                                                              int seasonNumber,
                                                              int episodeNumber,
                                                              DetailResponse.Rating rating,
                                                              String runtime) {
        DownloadStartParams downloadStartParams = new DownloadStartParams();
        downloadStartParams.setContentId(contentId);
        downloadStartParams.setContentType(contentType);
        downloadStartParams.setTitle(title);
        downloadStartParams.setSeriesId(seriesId);
        downloadStartParams.setSeasonId(seasonId);

        downloadStartParams.setEnableHDDownloads(false);
        downloadStartParams.setMaxBitrate(DEFAULT_VIDEO_BITRATE);

        downloadStartParams.setSeasonNumber(seasonNumber);
        downloadStartParams.setEpisodeNumber(episodeNumber);
        // The optional fields. This is the only factory that sets them.
        downloadStartParams.setRating(rating);
        downloadStartParams.setRuntime(runtime);

        return downloadStartParams;
    }

    /**
     * Factory method for easy creation of a {@link DownloadStartParams} object
     *
     * @param contentId The unique id of the movie, clip or episode
     * @param contentType The type of content
     * @param title The title of the movie, clip or episode
     * @param seriesId The unique id for the series
     * @param seasonId The unique id for the season
     * @param maxBitrate The max bitrate used for the download
     * @param enableHDDownloads Preference on the video quality to use
     * @return A newly instantiated DownloadStartParams object
     */
    public static DownloadStartParams makeDownloadStartParams(String contentId,
                                                              String contentType,
                                                              String title,
                                                              String seriesId,
                                                              String seasonId,
                                                              String maxBitrate,
                                                              boolean enableHDDownloads) {
        DownloadStartParams downloadStartParams = new DownloadStartParams();
        downloadStartParams.setContentId(contentId);
        downloadStartParams.setContentType(contentType);
        downloadStartParams.setTitle(title);
        downloadStartParams.setSeriesId(seriesId);
        downloadStartParams.setSeasonId(seasonId);

        // No default is applied here: a null maxBitrate stays null rather than falling back to
        // DEFAULT_VIDEO_BITRATE. Season, episode, rating and runtime stay unset.
        downloadStartParams.setEnableHDDownloads(enableHDDownloads);
        downloadStartParams.setMaxBitrate(maxBitrate);

        return downloadStartParams;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getMaxBitrate() {
        return maxBitrate;
    }

    public DetailResponse.Rating getRating() {
        return rating;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnableHDDownloads() {
        return enableHDDownloads;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEnableHDDownloads(boolean enableHDDownloads) {
        this.enableHDDownloads = enableHDDownloads;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setMaxBitrate(String maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public void setRating(DetailResponse.Rating rating) {
        this.rating = rating;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
