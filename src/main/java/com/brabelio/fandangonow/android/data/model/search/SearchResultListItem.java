/*
 * Base of every search hit: subclasses supply content type and title, while the id is kept here.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;

public abstract class SearchResultListItem implements Serializable {
    public abstract String getContentType();

    public abstract String getTitle();

    public String getId() {
        return id;
    }

    private String id;
}
