package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * Status of a login-via-web code: 0 while nobody has acted on it, 1 once a user has, with the
 * tokens that the accept request sends back.
 */
public class GetLoginViaWebStatusResponse implements Serializable {

    String access_token;
    String refresh_token;
    int status;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getStatus() {
        return status;
    }
}
