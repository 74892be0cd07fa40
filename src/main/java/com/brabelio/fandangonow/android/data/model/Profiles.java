/*
 * Holds a list of Profile entries; getProfiles returns the live list, so changes made by a caller
 * change this object.
 */
package com.brabelio.fandangonow.android.data.model;

import java.util.ArrayList;

public class Profiles extends BaseObject {

    private ArrayList<Profile> profiles;

    /**
     * Starting with an empty list means a freshly built instance returns an empty list rather than
     * null.
     */
    public Profiles() {
        profiles = new ArrayList<Profile>();
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }
}
