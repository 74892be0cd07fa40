/*
 * Serializable wrapper around a CatalogImage list with no setter; images is null until
 * deserialization fills it.
 */
package com.brabelio.fandangonow.android.data.model.catalog;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogImages implements Serializable {

    private int hitCount = 0;
    private ArrayList<CatalogImage> images = null;

    public ArrayList<CatalogImage> getImages() {
        return images;
    }
}
