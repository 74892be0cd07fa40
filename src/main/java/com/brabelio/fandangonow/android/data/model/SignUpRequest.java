/*
 * Carries the email, password and device details for account creation. The device stays null until
 * setDevice is called.
 */
package com.brabelio.fandangonow.android.data.model;

public class SignUpRequest {


    private GrantDevice device;
    private String email;
    /**
     * Stored as the string "true", not a boolean, and no setter exists, so every request carries
     * this value.
     */
    private String newsletterOptIn = "true";
    private String password;

    public SignUpRequest() {

    }

    public GrantDevice getDevice() {
        return device;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setDevice(GrantDevice device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
