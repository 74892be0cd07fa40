/*
 * A request body that Gson maps to JSON: each annotated field is written under the snake_case key
 * in its @SerializedName, and email keeps its own field name. The setters store values as given,
 * with no checks. Unset strings stay null, and the caption flag stays false.
 */
package com.brabelio.fandangonow.android.data.model;

import com.google.gson.annotations.SerializedName;

public class ChangeProfileRequest {

    @SerializedName("avatar_url")
    private String  avatarURL;
    /**
     * This is a primitive boolean, so it can never be null: a request that never calls the setter
     * still carries false under closed_caption_setting.
     */
    @SerializedName("closed_caption_setting")
    private boolean closedCaptionSetting;
    private String email;
    @SerializedName("eula_version")
    private String eulaVersion;
    @SerializedName("profile_id")
    private String  profileId;
    @SerializedName("user_nick_name")
    private String  userNickname;

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getEmail() {
        return email;
    }

    public String getEulaVersion() {
        return eulaVersion;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public boolean isClosedCaptionSetting() {
        return closedCaptionSetting;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setClosedCaptionSetting(boolean closedCaptionSetting) {
        this.closedCaptionSetting = closedCaptionSetting;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEulaVersion(String eulaVersion) {
        this.eulaVersion = eulaVersion;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
