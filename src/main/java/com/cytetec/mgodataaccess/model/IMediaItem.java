package com.cytetec.mgodataaccess.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A media item that can travel in a Parcel. It exposes getId from IContent and a separate
 * getContentId with its own setter, and nothing here requires the two to match. Genres and
 * trailers are mutable lists replaced through their setters.
 */
public interface IMediaItem extends Parcelable, IContent {

    /**
     * Get the content ID
     *
     * @return String - the content ID
     */
    String getId();

    /**
     * Get the movie content id
     *
     * @return String - the content ID
     */
    String getContentId();

    /**
     * Set the movie content Id
     *
     * @param contentId - the contentId
     */
    void setContentId(String contentId);

    /**
     * Get the title for the movie
     *
     * @return String - the title
     */
    String getTitle();

    /**
     * Get the array of Genres for this movie
     *
     * @return ArrayList<String> - List of genres
     */
    ArrayList<String> getGenres();

    /**
     * Set the array of Genres for this movie
     *
     * @param genres - List of genres
     */
    void setGenres(ArrayList<String> genres);

    /**
     * Get the description for the movie
     *
     * @return String - the movie description
     */
    String getDescription();

    /**
     * Get the array of trailers for the movie
     *
     * @return ArrayList<Trailer> - list of trailers
     */
    ArrayList<Trailer> getTrailers();

    /**
     * Set the array of trailers for the movie
     *
     * @param trailers - list of trailers
     */
    void setTrailers(ArrayList<Trailer> trailers);


    /**
     * Get the content type
     *
     * @return String - the content type
     */
    String getContentType();



}
