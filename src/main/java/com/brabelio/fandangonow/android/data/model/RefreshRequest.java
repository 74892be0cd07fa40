/*
 * Carries the refresh token sent to obtain new tokens, and it stays null until setRefreshToken
 * runs.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the token refresh call.
 */
public class RefreshRequest {

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
