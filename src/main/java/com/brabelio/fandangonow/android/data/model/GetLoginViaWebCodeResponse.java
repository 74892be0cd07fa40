package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * The code the rendezvous services hand out for the user to enter on the web.
 */
public class GetLoginViaWebCodeResponse implements Serializable {

    String code;

    public String getCode() {
        return code;
    }
}
