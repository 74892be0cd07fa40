package com.brabelio.fandangonow.android.data.model.lists;

import java.io.Serializable;

/**
 * An image of a tout list item.
 */
public class ToutImage implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
