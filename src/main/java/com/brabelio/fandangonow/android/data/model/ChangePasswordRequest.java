/*
 * Carries the account name with the current and the new password for a password change. All three
 * are plain strings that stay null until set, and the class is not Serializable, unlike the
 * response models.
 */
package com.brabelio.fandangonow.android.data.model;

/**
 * Body of the change-password call.
 */
public class ChangePasswordRequest {

    private String username;
    private String password;
    private String newPassword;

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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
