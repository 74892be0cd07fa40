package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * A refresh token, as sent to a cast receiver and returned in a RefreshTokenStatus.
 */
public class Token implements Serializable {
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
