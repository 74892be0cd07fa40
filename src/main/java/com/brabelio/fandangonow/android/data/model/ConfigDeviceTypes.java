/*
 * Wraps a list of ConfigDeviceType entries and flattens it into a lookup from installer string to
 * device type. The map is rebuilt from the current list on each call, so it reflects the latest
 * setter or any change made to the list.
 */
package com.brabelio.fandangonow.android.data.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigDeviceTypes extends BaseObject {
    /**
     * Starts as an empty list in the constructor, so getDeviceMap returns an empty map until
     * entries are added or the list is replaced.
     */
    private ArrayList<ConfigDeviceType> mConfigDeviceTypes;

    public ConfigDeviceTypes() {
        this.mConfigDeviceTypes = new ArrayList<>();
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the next getDeviceMap
     * call.
     */
    public ArrayList<ConfigDeviceType> getConfigDeviceTypes() {
        return mConfigDeviceTypes;
    }

    /**
     * Entries that share an installer overwrite each other, and the last one in list order wins.
     * For example, installer "x" with types 1 then 2 maps "x" to 2. A null installer becomes a
     * null key, which HashMap accepts.
     */
    public HashMap<String, Integer> getDeviceMap() {
        HashMap<String, Integer> map = new HashMap<>();

        for (ConfigDeviceType type : mConfigDeviceTypes) {
            map.put(type.getInstaller(), type.getDeviceType());
        }

        return map;
    }

    /**
     * Replaces the list reference. Passing null makes a later getDeviceMap throw a
     * NullPointerException when the loop starts.
     */
    public void setConfigDeviceTypes(ArrayList<ConfigDeviceType> mConfigDeviceTypes) {
        this.mConfigDeviceTypes = mConfigDeviceTypes;
    }
}
