/*
 * Serializable message carrying a device id, a device name, a type tag and a RefreshTokenStatus
 * token, exposed both as public fields and through matching accessors.
 */
package com.brabelio.fandangonow.android.data.model.castmessage;

import com.brabelio.fandangonow.android.data.model.RefreshTokenStatus;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthenticateMessage implements Serializable {
    public String deviceId;
    public String deviceName;
    /**
     * Preset to "authenticate", so a new message carries that tag without a setType call.
     */
    public String type = "authenticate";
    /**
     * Gson writes and reads this field under the JSON key "value", not "token".
     */
    @SerializedName("value")
    public RefreshTokenStatus token;


    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public RefreshTokenStatus getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setToken(RefreshTokenStatus token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
