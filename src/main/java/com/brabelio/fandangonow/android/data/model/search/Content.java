/*
 * Search hit for a movie or TV show: it answers getContentType and getTitle from its own fields
 * and adds a release year and thumbnail, all held as strings.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;

public class Content extends SearchResultListItem implements Serializable {

    private String contentType;
    private String releaseYear;
    private String thumbnail;
    private String title;

    @Override public String getContentType() {
        return contentType;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
