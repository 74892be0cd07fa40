package com.cytetec.mgodataaccess.model;

import java.util.ArrayList;

/**
 * Model class to represent the list from my library api
 */
public class LibraryList extends BaseMgoObject {

    /**
     * Filled by Gson from the "contents" key and null when the response omits it.
     */
    private ArrayList<MediaDetails> contents;

    public ArrayList<MediaDetails> getContents() {
        return contents;
    }

    public void setContents(ArrayList<MediaDetails> contents) {
        this.contents = contents;
    }
}
