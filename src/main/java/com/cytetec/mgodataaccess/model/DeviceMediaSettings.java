/*
 * Holds a device's media settings as Gson maps them: a still-images value kept as a plain string,
 * and a caption settings object read from the JSON key "captions".
 */
package com.cytetec.mgodataaccess.model;

import com.google.gson.annotations.SerializedName;

public class DeviceMediaSettings {

    private String imageStills;
    @SerializedName("captions")
    private DeviceMediaCaptions deviceMediaCaptions;

    public String getImageStills() {
        return imageStills;
    }

    public void setImageStills(String imageStills) {
        this.imageStills = imageStills;
    }

    public DeviceMediaCaptions getDeviceMediaCaptions() {
        return deviceMediaCaptions;
    }

    public void setDeviceMediaCaptions(DeviceMediaCaptions deviceMediaCaptions) {
        this.deviceMediaCaptions = deviceMediaCaptions;
    }
}
