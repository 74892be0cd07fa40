/*
 * Holds one pair of an installer string and an int device type. The installer has a getter but no
 * setter, while deviceType has both.
 */
package com.brabelio.fandangonow.android.data.model;

public class ConfigDeviceType extends BaseObject {
    private int deviceType;
    private String installer;

    public int getDeviceType() {
        return deviceType;
    }

    public String getInstaller() {
        return installer;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
