/*
 * Holds the token set returned by a login exchange: access and refresh tokens, an expiry value,
 * profile id, two session ids and the user's details. It is a plain bean, so values arrive through
 * the setters or a reflective deserializer and are read back unchanged. LoginResponse carries one
 * of these as its token field.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class FacadeToken implements Serializable {

    private String accessToken;
    private long expiresIn;
    private String profileId;
    private String refreshToken;
    private String secureSessionId;
    private String sessionId;
    /**
     * Java serialization of a FacadeToken also writes this object, so any UserInfo stored here
     * must be serializable too, or writeObject throws NotSerializableException.
     */
    private UserInfo userInfo;

    public FacadeToken() {

    }


    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSecureSessionId() {
        return secureSessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSecureSessionId(String secureSessionId) {
        this.secureSessionId = secureSessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
