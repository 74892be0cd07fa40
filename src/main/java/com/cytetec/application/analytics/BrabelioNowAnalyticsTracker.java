/*
 * Builds one analytics event object, whose fields Gson serializes under the snake_case names in
 * each SerializedName annotation. The timestamp, device ids, model, firmware, OS and page_level_1
 * are fixed by field initializers. The constructor then adds the client version, user profile id
 * and country. Callers fill the remaining fields through setters before serializing. Each setter
 * stores its value unchanged except setIsDownload, which turns the boolean into a one-letter
 * string. Each event needs a new object, because the timestamp is taken when the object is
 * created.
 */
package com.cytetec.application.analytics;

import android.os.Build;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.gson.annotations.SerializedName;

public class BrabelioNowAnalyticsTracker {
    /**
     * Captured once when the object is created, not when it is serialized, so an event built early
     * and sent later carries its creation time.
     */
    @SerializedName(value = "timestamp")
    private final long timestamp = System.currentTimeMillis();

    /**
     * Both this and device_id are read from DeviceUtils when the object is created.
     */
    @SerializedName(value = "mgo_analytics_session_id")
    private final String sessionId = DeviceUtils.getFormattedDeviceId();

    @SerializedName(value = "device_id")
    private final String deviceId = DeviceUtils.getDeviceId();

    @SerializedName(value = "device_model_id")
    private final String deviceModelNumber = DeviceUtils.getDeviceModel();

    @SerializedName(value = "firmware_version")
    private final String firmwareVersion = Build.VERSION.RELEASE;

    /**
     * Stays null until setIsDownload is called; by default Gson leaves null fields out of the
     * JSON, unlike the primitive fields, which always appear as 0 or false when unset.
     */
    @SerializedName(value = "is_download")
    private String isDownload;

    @SerializedName(value = "os")
    private final String os = "android";

    @SerializedName(value = "client_version")
    private final String clientVersion;

    @SerializedName(value = "download_quality")
    private String downloadQuality;

    @SerializedName(value = "download_paused_time")
    private long downloadPausedTime;

    @SerializedName(value = "download_percentage")
    private float downloadPercentage;

    @SerializedName(value = "download_media_length")
    private String downloadMediaLength;

    @SerializedName(value = "page_name")
    private String pageName;

    @SerializedName(value = "page_type")
    private String pageType;

    @SerializedName(value = "page_level_2")
    private String pageLevel2;

    @SerializedName(value = "page_level_3")
    private String pageLevel3;

    /**
     * Fixed to "mgo-android" and has no setter, unlike levels 2 to 4.
     */
    @SerializedName(value = "page_level_1")
    private final String pageLevel1 = "mgo-android";

    @SerializedName(value = "page_level_4")
    private String pageLevel4;

    @SerializedName(value = "has_dts")
    private boolean hasDts;

    @SerializedName(value = "drm_type")
    private String drmType;

    @SerializedName(value = "error_code")
    private String errorCode;

    /**
     * Primitive, so an event that never had this set is sent with 0.
     */
    @SerializedName(value = "http_error_code")
    private int httpErrorCode;

    @SerializedName(value = "error_message")
    private String errorMessage;

    @SerializedName(value = "purchase_status")
    private String purchaseStatus;

    @SerializedName(value = "user_profile_id")
    private String userProfileId;

    /**
     * Country code of the application resources' current locale, set in the constructor;
     * Locale.getCountry gives an empty string when the locale has no country.
     */
    @SerializedName(value = "geo_country")
    private String country;
    @SerializedName(value = "content_type")
    private String contentType;
    @SerializedName(value = "content_id")
    private String contentId;

    @SerializedName(value = "download_time")
    private long downloadTime;

    @SerializedName(value = "position")
    private long position;

    @SerializedName(value = "screen_resolution")
    private String screenResolution;

    @SerializedName(value = "content_title")
    private String title;

    public void setPageName(String name) {
        this.pageName = name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageLevel2(String page_level_2) {
        this.pageLevel2 = page_level_2;
    }

    public void setPageLevel3(String pageLevel3) {
        this.pageLevel3 = pageLevel3;
    }

    public void setPageLevel4(String pageLevel4) {
        this.pageLevel4 = pageLevel4;
    }

    public void setErrorCode(String error) {
        this.errorCode = error;
    }

    public void setErrorMessage(String errorDescription) {
        this.errorMessage = errorDescription;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public void setDownloadMediaLength(String downloadMediaLength) {
        this.downloadMediaLength = downloadMediaLength;
    }

    // Serialized as "t" / "f"
    public void setIsDownload(boolean isDownload) {
        // true becomes "t" and false becomes "f", so the JSON holds a one-letter string rather
        // than a JSON boolean.
        if (isDownload) {
            this.isDownload = "t";
        } else {
            this.isDownload = "f";
        }
    }

    public void setDownloadPausedTime(long downloadPausedTime) {
        this.downloadPausedTime = downloadPausedTime;
    }

    public void setDownloadPercentage(float downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public void setDownloadQuality(String downloadQuality) {
        this.downloadQuality = downloadQuality;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setHasDts(boolean hasDts) {
        this.hasDts = hasDts;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPurchaseStatus(String purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The field initializers above run before this body, so the timestamp and device values are
     * already set; clientVersion is final with no initializer, so it must be assigned here.
     */
    public BrabelioNowAnalyticsTracker() {
        super();
        clientVersion = DeviceUtils.getBuildVersion();
        userProfileId = UserUtils.getCurrentUserProfileId();
        // Dereferences the result of ContextUtil.getApplicationContext() directly, so an
        // application context must be available before any tracker is created.
        country = ContextUtil.getApplicationContext().getResources().getConfiguration().locale.getCountry();
    }
}
