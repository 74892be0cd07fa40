/*
 * Holds a named home list of HomeListItem entries; the constructor starts with an empty list, so
 * getLists returns a non-null list until setLists replaces it.
 */
package com.brabelio.fandangonow.android.data.model.lists;

import com.cytetec.mgodataaccess.model.lists.HomeListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeList implements Serializable {

    private String homelistName;
    private List<HomeListItem> lists;

    public HomeList() {
        lists = new ArrayList<>();
    }

    public String getHomelistName() {
        return homelistName;
    }

    public List<HomeListItem> getLists() {
        return lists;
    }

    public void setHomelistName(String homelistName) {
        this.homelistName = homelistName;
    }

    /**
     * Stores the given reference as is, so passing null makes getLists return null.
     */
    public void setLists(List<HomeListItem> lists) {
        this.lists = lists;
    }
}
