/*
 * Carries only the account name for a password reset, and it stays null until setUsername runs.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the forgot-password call.
 */
public class ForgotPasswordRequest {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
