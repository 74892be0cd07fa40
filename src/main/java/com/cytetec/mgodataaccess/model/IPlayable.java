package com.cytetec.mgodataaccess.model;

/**
 * Playback metadata and availability flags. Definition is a plain string here, unlike the
 * DefinitionType enum returned by DeviceMediaUrl.getDefinition. Runtime and release date are also
 * strings, and no format is enforced on them.
 */
public interface IPlayable extends IOfferable {

    /**
     * Get the running time for the movie
     *
     * @return String - the running time
     */
    String getRuntime();

    /**
     * Set the running time for the movie
     */
    void setRuntime(String runtime);

    /**
     * Get a boolean indicating whether or not the movie is Streamable
     *
     * @return boolean - for streamable movies, return true, false otherwise
     */
    boolean isStreamable();

    /**
     * Get a boolean indicating whether or not the movie is Downloadable
     *
     * @return boolean - for downloadable movies, return true, false otherwise
     */
    boolean isDownloadable();


    /**
     * Get a boolean indicating whether or not the movie is UV eligible
     * @return boolean - for UV eligible movies, return true, false otherwise
     */
    boolean isUltraviolet();

    /**
     * Get a boolean indicating whether or not the movie is a rental
     *
     * @return boolean - for rental movies, return true, false otherwise
     */
    boolean isRental();

    /**
     * Set a boolean indicating whether or not the movie is Streamable
     *
     * @param streamable  - streamable flag
     */
    void setStreamable(boolean streamable);

    /**
     * Set a boolean indicating whether or not the movie is Downloadable
     *
     * @param downloadable flag
     */
    void setDownloadable(boolean downloadable);

    /**
     * Set a boolean indicating whether or not the movie is a rental
     *
     * @param rental  - rental flag
     */
    void setRental(boolean rental);

    /**
     * Sets a boolean indicating whether or not the movie is UV eligible
     * @param uv - uv flag
     */
    void setUltraviolet(boolean uv);

    /**
     * Get the string representation for the definition of the movie
     *
     * @return String - string representation for definition
     */
    String getDefinition();

    /**
     * Set the string representation for the definition of the movie
     *
     * @param definition - String representation for definition
     */
    void setDefinition(String definition);


    /**
     * Get original Release date for the movie
     *
     * @return String - the movie release date
     */
    String getOrigReleaseDate();

    /**
     * Set original Release date for the movie
     *
     * @param origReleaseDate - the movie release date
     */
    void setOrigReleaseDate(String origReleaseDate);

    /**
     * Get the RottenTomatoes Ratings object
     *
     * @return TomatoRatings object
     */
    TomatoRatings getRottenTomatoRatings();

    /**
     * Set the RottenTomatoes Ratings object
     *
     * @param rottenTomatoRatings - TomatoRatings object
     */
    void setRottenTomatoRatings(TomatoRatings rottenTomatoRatings);

    /**
     * Builds a thumbnail URL for the requested width and height.
     */
    String getThumbnailUrlOfSize(int width, int height);
    /**
     * Both the setter and the getter work in milliseconds.
     */
    void setTimeLeftToViewInMS(long timeLeftToView);
    long getTimeLeftToViewInMS();
}
