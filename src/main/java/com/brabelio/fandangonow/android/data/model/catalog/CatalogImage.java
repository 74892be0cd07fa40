package com.brabelio.fandangonow.android.data.model.catalog;

import java.io.Serializable;

/**
 * One image of a catalog item; width less than height means portrait.
 */
public class CatalogImage implements Serializable {
    private String type;
    private String url;
    private int width;
    private int height;
    private String description;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }
}
