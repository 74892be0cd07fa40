/*
 * Carries an access token and a refresh token for device registration, both null until set. Unlike
 * Token, it holds both tokens and is not Serializable.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the device registration call.
 */
public class RegisterDevice {

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
