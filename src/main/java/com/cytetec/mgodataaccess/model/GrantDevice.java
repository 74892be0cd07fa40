/*
 * Serialises this device's identity for a grant request through Gson, sending its Android id, id
 * type, device type and name under fixed snake_case keys. Defaults are filled in at construction,
 * and only the name can be changed afterwards. Parceling flattens the four fields into one string
 * array, and the Parcel constructor unpacks that array by index. The write order and the read
 * indices must therefore stay in step.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brabelio.fandangonow.android.utils.DeviceUtils;

public class GrantDevice implements Parcelable {

    /**
     * Read from DeviceUtils (the Android id) when each instance is created, so it reflects the id at that
     * moment.
     */
    @SerializedName("native_device_id")
    private String nativeDeviceId = DeviceUtils.getDeviceId();
    /**
     * Stays "android_id" unless a Parcel restores another value.
     */
    @SerializedName("native_device_id_type")
    private String nativeDeviceIdType = "android_id";
    @SerializedName("native_device_type")
    private String nativeDeviceType = "tablet";
    @SerializedName("device_name")
    private String deviceName = "Android";

    public GrantDevice() {
    }

    public String getNativeDeviceId() {
        return nativeDeviceId;
    }

    public String getNativeDeviceIdType() {
        return nativeDeviceIdType;
    }

    public String getNativeDeviceType() {
        return nativeDeviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public GrantDevice(Parcel parcel) {
        // The array length must equal the four strings written in writeToParcel.
        String[] strs = new String[4];
        parcel.readStringArray(strs);
        this.nativeDeviceId = strs[0];
        this.nativeDeviceIdType = strs[1];
        this.nativeDeviceType = strs[2];
        this.deviceName = strs[3];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Element order here fixes indices 0 to 3, which the Parcel constructor reads back.
        dest.writeStringArray(new String[]{nativeDeviceId, nativeDeviceIdType, nativeDeviceType, deviceName});
    }

    public static final Creator<GrantDevice> CREATOR = new Creator<GrantDevice>() {
        @Override
        public GrantDevice createFromParcel(Parcel source) {
            return new GrantDevice(source);
        }

        @Override
        public GrantDevice[] newArray(int size) {
            return new GrantDevice[size];
        }
    };
}
