/*
 * Seven result codes, with SUCCESS at ordinal 0 and UNKNOWN last at ordinal 6.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LoginResultCode {
    SUCCESS,
    REFRESH_TOKEN_ERROR,
    INCORRECT_PASSWORD,
    ACCOUNT_LOCKED,
    CREDENTIALS_NOT_FOUND,
    USERNAME_TAKEN,
    UNKNOWN
}
