/*
 * Describes the current device for a sign-up or grant request, under the JSON keys named in the
 * annotations. Each field is filled by its initializer when the instance is built. The id comes
 * from DeviceUtils.getDeviceId, the id type is fixed as android_id, the name is fixed as Android,
 * and no setters are provided.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrantDevice implements Serializable {

    @SerializedName("native_device_id")
    private String nativeDeviceId = DeviceUtils.getDeviceId();
    @SerializedName("native_device_id_type")
    private String nativeDeviceIdType = "android_id";
    /**
     * The type is worked out once at construction: "tablet" when DeviceUtils.isTablet reports true
     * for the application context, otherwise "android".
     */
    @SerializedName("native_device_type")
    private String nativeDeviceType = DeviceUtils.isTablet(ContextUtil.getApplicationContext()) ? "tablet" : "android";
    @SerializedName("device_name")
    private String deviceName = "Android";


    public GrantDevice() {
    }

}
