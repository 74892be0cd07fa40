/*
 * Error record with a code, a raw message and a separate message for display.
 */
package com.cytetec.mgodataaccess.model;

public interface IError {

    String getErrorCode();
    String getErrorMessage();
    String getDisplayErrorMessage();
    void setErrorCode(String errorCode);
    void setErrorMessage(String errorMessage);
    void setDisplayErrorMessage(String errorMessage);

}
