/*
 * Seven login outcomes: SUCCESS, five specific errors, and UNKNOWN declared last.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum LoginResultCode {
	SUCCESS,
	REFRESH_TOKEN_ERROR,
	INCORRECT_PASSWORD,
	ACCOUNT_LOCKED,
	CREDENTIALS_NOT_FOUND,
	USERNAME_TAKEN,
	UNKNOWN;
}
