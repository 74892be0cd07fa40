/*
 * Carries the credentials and a GrantDevice for a login. Each field stays null until its setter
 * runs, nothing is checked or trimmed here, and the class is not Serializable.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the login call.
 */
public class LoginRequest {

    private String username;
    private String password;
    private GrantDevice device;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public GrantDevice getDevice() {
        return device;
    }

    public void setDevice(GrantDevice device) {
        this.device = device;
    }
}
