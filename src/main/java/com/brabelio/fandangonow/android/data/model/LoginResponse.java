/*
 * Wraps the FacadeToken from a login reply; getToken returns null until a token is set.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private FacadeToken token;

    public FacadeToken getToken() {
        return token;
    }

    public void setToken(FacadeToken token) {
        this.token = token;
    }


}
