/*
 * Receives the result of a web-login accept step: tokens, a profile id, a device id, a status code
 * and a poll time. The poll time is kept as a long, and the code shown here never interprets it or
 * compares it with the status.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class GetLoginViaWebAcceptedResponse implements Serializable {

    /**
     * These fields have no access modifier, so other classes in this package can read or change
     * them directly without going through the setters.
     */
    String access_token;
    String deviceId;
    long polltime;
    String profile_id;
    String refresh_token;
    int status;

    public String getAccess_token() {
        return access_token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getPolltime() {
        return polltime;
    }

    public String getProfile_id() {
        return profile_id;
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

    public void setPolltime(long polltime) {
        this.polltime = polltime;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
