/*
 * Maps a user profile record onto fields under Gson. Fields with a SerializedName annotation take
 * their snake_case key, while the others (adminProfile, carrier, email, pin, product, status) use
 * the field name itself. Only a few values can be read back: account id, carrier, caption setting,
 * email, profile id and status. Only email and status have setters.
 */
package com.brabelio.fandangonow.android.data.model;

import com.google.gson.annotations.SerializedName;

public class Profile extends BaseObject {

    @SerializedName("account_id")
    private String accountId;
    private boolean adminProfile;
    @SerializedName("avatar_url")
    private String avatarURL;
    private String carrier;
    /**
     * The JSON key is singular while the field and its getter are plural; renaming either side
     * would stop the value from being read.
     */
    @SerializedName("closed_caption_setting")
    private boolean closedCaptionSettings;
    private String email;
    @SerializedName("epg_headend")
    private String epgHeadend;
    @SerializedName("eula_accepted")
    private boolean eulaAccepted;
    @SerializedName("eula_version")
    private String eulaVersion;
    @SerializedName("monthly_spending_limit")
    private String monthlySpendingLimit;
    @SerializedName("parental_control_movie")
    private String parentalControlMovie;
    @SerializedName("parental_control_tv")
    private String parentalControlTv;
    @SerializedName("partner_profile_id")
    private String partnerProfileId;
    private String pin;
    private String product;
    @SerializedName("profile_id")
    private String profileId;
    private String status;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_nick_name")
    private String userNickName;


    public Profile() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Returns false when the key was absent, because that is the default for a boolean field.
     */
    public boolean getClosedCaptionSettings() {
        return closedCaptionSettings;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getStatus() {
        return status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
