package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;

/**
 * Carries one error's details, namely a code, a raw message, a display message, a header message
 * and the HTTP status, as plain fields with one getter and setter each. It is Serializable so it
 * can go through Java serialization.
 */
public class Error implements Serializable {
    private String displayErrorMessage;
    private String errorCode;
    private String errorMessage;
    private String headerErrorMessage;
    /**
     * This is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int httpErrorCode;

    public String getDisplayErrorMessage() {
        return displayErrorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHeaderErrorMessage() {
        return headerErrorMessage;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setDisplayErrorMessage(String displayErrorMessage) {
        this.displayErrorMessage = displayErrorMessage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHeaderErrorMessage(String headerErrorMessage) {
        this.headerErrorMessage = headerErrorMessage;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }
}
