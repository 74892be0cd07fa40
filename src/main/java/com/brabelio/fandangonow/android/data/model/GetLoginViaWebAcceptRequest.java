/*
 * Carries the access token, refresh token, device id and integer status for a web-login accept
 * call. Its field names use the same underscores as the keys they are paired with.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * This class does not implement Serializable, unlike the response type next to it, so it cannot go
 * into a Java-serialized bundle.
 */
public class GetLoginViaWebAcceptRequest {
    private String access_token;
    private String deviceId;
    private String refresh_token;
    private int status;

    public String getAccess_token() {
        return access_token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getStatus() {
        return status;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
