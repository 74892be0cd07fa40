/*
 * Picture metadata for a person's biography; of its fields only the image URL is readable, through
 * getUrl.
 */
package com.brabelio.fandangonow.android.data.model.search;

public class PersonBioPicture implements java.io.Serializable {

    private String uri;
    private String mimeType;
    private String source;
    private String url;
    private int width;
    private int height;
    private String title;
    private String description;

    public PersonBioPicture() {
    }

    public String getUrl() {
        return url;
    }
}
