/*
 * Holds the reply to a token refresh: either a profile id with a list of tokens, or error code,
 * detail, message and vendor code fields. The annotations map the snake_case keys onto these
 * fields, while token uses its own field name as the key. Nothing here decides which case applies;
 * callers read the fields to find out.
 */
package com.brabelio.fandangonow.android.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RefreshTokenStatus extends BaseObject {

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("error_detail")
    private String errorDetail;

    @SerializedName("error_message")
    private String errorMessage;

    @SerializedName("profile_id")
    private String profileId;

    /**
     * Callers iterating the list should still expect null if setToken was given null.
     */
    private ArrayList<Token> token;

    @SerializedName("vendor_code")
    private String vendorCode;

    /**
     * The list starts empty, so getToken on a new instance returns an empty list rather than null.
     */
    public RefreshTokenStatus() {
        token = new ArrayList<Token>();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getProfileId() {
        return profileId;
    }

    public ArrayList<Token> getToken() {
        return token;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setToken(ArrayList<Token> token) {
        this.token = token;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }


}
