/*
 * Search hit for a person: the name serves as the title, and the content type is always PERSON.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;

public class Person extends SearchResultListItem implements Serializable {

    private String name;

    @Override public String getTitle() {
        return name;
    }

    @Override public String getContentType() {
        return "PERSON";
    }
}
