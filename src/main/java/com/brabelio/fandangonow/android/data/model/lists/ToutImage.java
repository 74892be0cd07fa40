/*
 * Holds an image's address and size. It has no setters, so width and height read 0 and url reads
 * null until the fields are filled.
 */
package com.brabelio.fandangonow.android.data.model.lists;

import java.io.Serializable;

/**
 * An image of a tout list item.
 */
public class ToutImage implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
