/*
 * Stores and reads user, session, token, settings and remote-configuration values in one private
 * SharedPreferences file named by PACKAGE_NAME, reached through the application context. Typed
 * get/set overloads for String, int, long and boolean do all the file access, and the named
 * accessors pass them a key constant and a default. Configuration values share a key namespace
 * made by prefixing CONFIG_ to the name. saveToken turns a server token into stored account,
 * profile, session and token entries, and setServiceEnvironmentType wipes the whole file when the
 * environment changes. Writes use apply(), so readers in the same process see them at once while
 * the disk write finishes later.
 */
package com.brabelio.fandangonow.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;

import com.brabelio.fandangonow.android.data.model.FacadeToken;
import com.brabelio.fandangonow.android.data.model.RemoteConfig;
import com.brabelio.fandangonow.android.data.model.enums.ServiceEnvironmentType;

import java.util.Calendar;
import java.util.Locale;

public class UserUtils {
    /**
     * Holds the build number recorded by the last first-run process; -1 is read back when nothing
     * was stored.
     */
    private static final String LAST_BUILD_INSTALLED_FIRST_RUN_PROCESS = "LAST_BUILD_INSTALLED_FIRST_RUN_PROCESS";
    private static final String LAST_CORRUPTED_DOWNLOAD_VIEWED_IN_LIST_DATE = "LAST_CORRUPTED_DOWNLOAD_VIEWED_IN_LIST_DATE";
    private static final String LAST_COMPLETED_DOWNLOAD_VIEWED_IN_LIST_DATE = "LAST_COMPLETED_DOWNLOAD_VIEWED_IN_LIST_DATE";
    private static final String LOGGED_IN = "LOGGED_IN";
    private static final String LOGIN_EMAIL = "LOGIN_EMAIL";
    private static final String ACCOUNT_ID = "ACCOUNT_ID";
    private static final String PROFILE_ID = "PROFILE_ID";
    private static final String AUTHENTICATE_SESSION_ID = "AUTHENTICATE_SESSION_ID";
    /**
     * Default returned for account and profile IDs that were never stored.
     */
    private static final String NOT_SPECIFIED = "Not Specified";
    private static final String SECURE_SESSION_ID = "SECURE_SESSION_ID";
    private static final String IMAGE_PROXY = "IMAGE_PROXY";
    private static final String WIDEVINE_PROVISIONING_STATE = "WIDEVINE_PROVISIONING_STATE";
    public static final String SHOW_BAD_REFRESH_TOKEN_ERROR = "SHOW_BAD_REFRESH_TOKEN_ERROR";
    private static final String CLOSED_CAPTION_SETTING = "CLOSED_CAPTION_SETTING";
    private static final String IS_IMAX_MODEL = "IS_IMAX_MODEL";
    public static final String MEMORY_CACHE_IN_SECONDS = "MEMORY_CACHE_IN_SECONDS";
    private static final String CONFIG_DOWNLOAD_STORAGE_EXTERNAL_INDEX = "CONFIG_DOWNLOAD_STORAGE_EXTERNAL_INDEX";
    private static final String SPLASH_CONTENT_TITLE = "SPLASH_CONTENT_TITLE";
    /**
     * Name of the single preferences file that every getter and setter here opens in MODE_PRIVATE.
     */
    public static final String PACKAGE_NAME = "com.cytetec.application";
    private static final String CONFIG_CELLULAR_DOWNLOAD = "CONFIG_CELLULAR_DOWNLOAD";
    private static final String CONFIG_CELLULAR_STREAMING = "CONFIG_CELLULAR_STREAMING";
    /**
     * Prepended to every name passed to the getConfiguration/setConfiguration overloads, so "X" is
     * stored under "CONFIG_X".
     */
    private static final String CONFIG_PREFIX = "CONFIG_";
    private static final String CONFIG_ENVIRONMENT = "CONFIG_ENVIRONMENT";
    private static final String CONFIG_CUSTOM_URL = "CONFIG_CUSTOM_URL";
    /**
     * Returned by getTokenTimestamp when no token has been saved yet.
     */
    private static final long DEFAULT_TIME_VALUE = 0L;
    private static final String TOKEN_TYPE = "TOKEN_TYPE";
    private static final String TOKEN_ACCESS = "TOKEN_ACCESS";
    private static final String TOKEN_REFRESH = "TOKEN_REFRESH";
    private static final String TOKEN_PROFILE ="TOKEN_PROFILE";
    private static final String TOKEN_TIMESTAMP = "TOKEN_TIMESTAMP";
    private static final String TOKEN_EXPIRATION_TIME = "TOKEN_EXPIRATION_TIME";
    private static final String SESSION_ID = "SESSION_ID";
    public static final String REMOTE_CONFIG_MANDATORY_UPGRADE_VERSION = "REMOTE_CONFIG_MANDATORY_UPGRADE_VERSION";
    public static final String REMOTE_CONFIG_OPTIONAL_UPGRADE_VERSION = "REMOTE_CONFIG_OPTIONAL_UPGRADE_VERSION";
    public static final String REMOTE_CONFIG_PASSWORD_RULES_ENABLED = "REMOTE_CONFIG_PASSWORD_RULES_ENABLED";
    public static final String REMOTE_CONFIG_SIX_SECOND_SEGMENTS_ENABLED = "REMOTE_CONFIG_SIX_SECOND_SEGMENTS_ENABLED";
    public static final String REMOTE_CONFIG_PRIVACY_POLICY_URL = "REMOTE_CONFIG_PRIVACY_POLICY_URL";
    public static final String REMOTE_CONFIG_TERMS_OF_USE_URL = "REMOTE_CONFIG_TERMS_OF_USE_URL";
    private static final String CAMPAIGN_DATA = "CAMPAIGN_DATA";
    private static final String CARRIER = "CARRIER";
    public static final String CARRIER_BRABELIO = "brabelio";
    private static final String VIZIO_SMARTCAST_COOKIE = "VIZIO_SMARTCAST_COOKIE";
    public static final String HTTP_CACHING_ENABLED = "HTTP_CACHING_ENABLED";
    public static final String REMOTE_CONFIG_TRAILERS_TAB_ENABLED = "REMOTE_CONFIG_TRAILERS_TAB_ENABLED";
    private static final String LIBRARY_SORT_ORDER = "LIBRARY_SORT_ORDER";
    /**
     * Sort order values stored as an int under LIBRARY_SORT_ORDER; purchased date is the default
     * when none was saved.
     */
    public static final int SORT_TYPE_PURCHASED_DATE = 0;
    public static final int SORT_TYPE_A_TO_Z = 1;
    public static final int SORT_TYPE_Z_TO_A = 2;

    private static final String DTS_ON_OFF = "DTS_ON_OFF";
    private static final String HD_PLAYBACK_SETTING = "HD_PLAYBACK_SETTING";

    /* User configuration constants */
    private static final String CLOSE_CAPTION_SETTING = "CLOSE_CAPTION_SETTING";
    private static final String HPX_HEADPHONE_PROFILE_SELECTION = "HPX_HEADPHONE_PROFILE_SELECTION";
    private static final String HPX_SOUND_PROFILE_SELECTION = "HPX_SOUND_PROFILE_SELECTION";
    private static final String RATE_APP_DIALOG_SEEN = "RATE_APP_DIALOG_SEEN";
    private static final String WATCH_NEXT_ACTIVE = "WATCH_NEXT_ACTIVE";

    /* Setting Options */
    private static final String CELLULAR_STREAMING_QUALITY_SELECTION = "CELLULAR_STREAMING_QUALITY_SELECTION";
    private static final String WIFI_STREAMING_QUALITY_SELECTION = "WIFI_STREAMING_QUALITY_SELECTION";
    private static final String DOWNLOAD_QUALITY_SELECTION = "DOWNLOAD_QUALITY_SELECTION";
    /**
     * Quality labels are stored verbatim as the selection value, and isHdPlaybackOn compares
     * against the SD label with equals, so changing this text changes which stored selections
     * count as SD.
     */
    public static final String STANDARD_DEFINITION_SELECTED = "Standard Definition (SD)";
    public static final String HIGH_DEFINITION_SELECTED = "High Definition (HD)";
    public static final String ULTRA_HIGH_DEFINITION_SELECTED = "4k Ultra HD (UHD)";

    /* Remote configuration values */
    private static final String DONT_SELL_INFO_ENABLED = "DONT_SELL_INFO_ENABLED";

    /**
     * Cleans up remaining user preferences such as privacy settings, video settings, and presentation
     */
    public static void clearUserSettings() {
        // Removes only the listed settings keys; login state, tokens, IDs, environment and
        // configuration entries stay in the file.
        Context applicationContext = ContextUtil.getApplicationContext();
        SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

        // Both null checks guard the path; if either object is missing the method returns without
        // changing anything.
        if (null != appSharedPrefs) {
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            if (null != prefsEditor) {
                prefsEditor.remove(DTS_ON_OFF);

                prefsEditor.remove(HD_PLAYBACK_SETTING);
                prefsEditor.remove(CONFIG_CELLULAR_DOWNLOAD);
                prefsEditor.remove(CONFIG_CELLULAR_STREAMING);
                prefsEditor.remove(CELLULAR_STREAMING_QUALITY_SELECTION);
                prefsEditor.remove(WIFI_STREAMING_QUALITY_SELECTION);
                prefsEditor.remove(DOWNLOAD_QUALITY_SELECTION);

                prefsEditor.remove(CLOSED_CAPTION_SETTING);

                prefsEditor.remove(HPX_HEADPHONE_PROFILE_SELECTION);
                prefsEditor.remove(HPX_SOUND_PROFILE_SELECTION);

                prefsEditor.remove(LAST_CORRUPTED_DOWNLOAD_VIEWED_IN_LIST_DATE);
                prefsEditor.remove(RATE_APP_DIALOG_SEEN);

                // All removals land in one batch, so readers never see a half-cleared set of
                // settings.
                prefsEditor.apply();
            }
        }

    }

    /**
     * Reads an int; a key must always be written with the matching typed set overload, since
     * SharedPreferences throws ClassCastException when the stored value has another type.
     */
    public static int get(String key, int defaultValue) {
        return ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    /**
     * get the access token
     */
    public static synchronized String getAccessToken() {
        // Returns null when no token has been saved; saveToken writes this key through setToken.
        return get(TOKEN_ACCESS, null);
    }

    /**
     * get the account Id
     */
    public static synchronized String getAccountId() {
        // Falls back to "Not Specified" rather than null when saveToken never stored user info.
        return get(ACCOUNT_ID, NOT_SPECIFIED);
    }

    /**
     * get the campaign data
     */
    public static String getCampaignData() {
        return get(CAMPAIGN_DATA, "");
    }

    /**
     * get the carrier name
     */
    public static synchronized String getCarrier() {
        return get(CARRIER, "");
    }

    /**
     * Defaults to the HD label, so with no stored choice isHdPlaybackOn depends only on whether
     * cellular streaming is on.
     */
    public static String getCellularStreamingQualitySelection() {
        return get(CELLULAR_STREAMING_QUALITY_SELECTION, HIGH_DEFINITION_SELECTED);
    }

    /**
     * Get the configuration for Closed Captioning enabled
     *
     * @return True if enabled; false otherwise
     */
    public static synchronized boolean getClosedCaptionSetting() {
        // Resolves to the boolean get overload; the cast does not change the value.
        return (boolean)get(CLOSED_CAPTION_SETTING, false);
    }

    public static synchronized String getConfigCustomUrl() {
        return get(CONFIG_CUSTOM_URL, null);
    }

    /**
     * Int variant of the prefixed configuration read; it must only be used for names written with
     * the int setConfiguration.
     */
    public static int getConfiguration(final String configName, final int defaultValue) {
        return get(CONFIG_PREFIX + configName, defaultValue);
    }

    /**
     * Get the stored credentials
     *
     * @return a one item array containing the login e-mail
     */
    public static synchronized String[] getCredentials() {
        // Always a one-element array; the element is null when no e-mail was stored.
        String[] login = new String[1];
        login[0] = get(LOGIN_EMAIL, null);
        return login;
    }

    /**
     * Get the current user profile ID
     *
     * @return the current user profile ID
     */
    public static synchronized String getCurrentUserProfileId() {
        // Reads the profile ID written by setToken, which is separate from the PROFILE_ID key set
        // from user info.
        return get(TOKEN_PROFILE, NOT_SPECIFIED);
    }

    /**
     * Returns the index of the external storage location in which downloads should be stored
     */
    public static synchronized int getDownloadInExternalStorageIndex() {
        // Index 0 is used when no external storage index was chosen.
        return get(CONFIG_DOWNLOAD_STORAGE_EXTERNAL_INDEX, 0);
    }

    public static String getDownloadQualitySelection() {
        // Callers with no default of their own get the SD label.
        return getDownloadQualitySelection(STANDARD_DEFINITION_SELECTED);
    }

    public static String getDownloadQualitySelection(final String defaultValue) {
        return get(DOWNLOAD_QUALITY_SELECTION, defaultValue);
    }

    /**
     * Stored as an int through setImageProxy; 0 when unset.
     */
    public static synchronized int getImageProxy() {
        return get(IMAGE_PROXY, 0);
    }

    public static synchronized int getLastBuildThatRanFirstRunProcess() {
        return get(LAST_BUILD_INSTALLED_FIRST_RUN_PROCESS, -1);
    }

    /**
     * date time that last completed downloads were viewed
     */
    public static String getLastCompletedDownloadViewedInListDate() {
        // Stored as a string; "0" is returned when nothing was viewed yet, and callers parse it as
        // they need.
        return get(LAST_COMPLETED_DOWNLOAD_VIEWED_IN_LIST_DATE, "0");
    }

    /**
     * date time that last corrupted downloads were viewed
     */
    public static String getLastCorruptedDownloadViewedInListDate() {
        return get(LAST_CORRUPTED_DOWNLOAD_VIEWED_IN_LIST_DATE, "0");
    }

    public static int getLibrarySortOrder() {
        // Returns SORT_TYPE_PURCHASED_DATE (0) when no order was saved.
        return get(LIBRARY_SORT_ORDER, SORT_TYPE_PURCHASED_DATE);
    }

    /**
     * Return the e-mail address of the last user who has logged in.
     */
    private static synchronized String getLoginEmail() {
        // Empty string rather than null when nothing was stored, so isUserLastUser can call equals
        // without a null check on this side.
        return get(LOGIN_EMAIL, "");
    }

    public static long getMemoryCacheInSeconds() {
        // Long read with a default of 60 seconds; the key must be written with the long set
        // overload, as setMemoryCacheInSeconds does.
        return get(MEMORY_CACHE_IN_SECONDS, 60L);
    }

    public static synchronized String getProfileId() {
        // Written from the token's user info in saveToken.
        return get(PROFILE_ID, NOT_SPECIFIED);
    }

    public static boolean getRateAppDialogSeen() {
        // Boolean read; clearUserSettings removes this key, so after it the dialog counts as not
        // seen.
        return get(RATE_APP_DIALOG_SEEN, false);
    }

    /**
     * Gets the refresh token
     */
    public static synchronized String getRefreshToken() {
        // Null when no refresh token was saved.
        return get(TOKEN_REFRESH, null);
    }

    private static synchronized ServiceEnvironmentType getServiceEnvironmentType() {
        String currentEnvironment = get(CONFIG_ENVIRONMENT, ServiceEnvironmentType.WWW.toString().toLowerCase(Locale.getDefault()));
        return ServiceEnvironmentType.valueOf(currentEnvironment.toUpperCase(Locale.getDefault()));
    }

    /**
     * Written by saveToken via setSessionId; null when unset.
     */
    public static String getSessionId() {
        return get(SESSION_ID, null);
    }

    public static String getSplashContentTitle() {
        return get(SPLASH_CONTENT_TITLE, "");
    }

    /**
     * Get the time at which the tokens were last stored.
     *
     * @return the stored timestamp in milliseconds, or 0 if none was stored.
     */
    public static synchronized long getTokenTimestamp() {
        // Milliseconds since the epoch at the moment setToken ran.
        return get(TOKEN_TIMESTAMP, DEFAULT_TIME_VALUE);
    }

    /**
     * Holds the type split off the access token in saveToken, "Bearer" when the token had no
     * space; null before any save.
     */
    public static String getTokenType() {
        return get(TOKEN_TYPE, null);
    }

    /**
     * Empty string when no cookie was stored.
     */
    public static synchronized String getVizioSmartcastCookie() {
        return get(VIZIO_SMARTCAST_COOKIE, "");
    }

    public static boolean getWatchNextActive() {
        return get(WATCH_NEXT_ACTIVE, false);
    }

    public static synchronized long getWidevineProvisioningState() {
        // Long.MIN_VALUE is returned when no state was stored.
        return get(WIDEVINE_PROVISIONING_STATE, Long.MIN_VALUE);
    }

    public static String getWifiStreamingQualitySelection() {
        // HD label by default, so on an unmetered network HD playback is on until the user picks
        // SD.
        return get(WIFI_STREAMING_QUALITY_SELECTION, HIGH_DEFINITION_SELECTED);
    }

    /**
     * Get the configuration for downloads over cellular enabled
     *
     * @return True if enabled; false otherwise
     */
    public static synchronized boolean isCellularDownloadOn() {
        // Boolean read; false until setCellularDownloadOnOff stores a value.
        return (boolean)get(CONFIG_CELLULAR_DOWNLOAD, false);
    }

    /**
     * Get the configuration for streaming over cellular enabled.
     *
     * @return True if enabled; false otherwise
     */
    public static synchronized boolean isCellularStreamingOn() {
        return (boolean)get(CONFIG_CELLULAR_STREAMING, false);
    }

    /**
     * Reads the prefixed key that setRemoteConfigProperties writes from the remote config.
     */
    public static boolean isDoNotSellInfoEnabled() {
        return getConfiguration(DONT_SELL_INFO_ENABLED, false);
    }

    /**
     * Checks to see if the device is configured to determine if HD streaming is on or not.
     *
     * @return True or false depending on if HD Streaming is on or not.
     */
    public static synchronized boolean isHdPlaybackOn() {
        // Chooses the setting by network type. Example: metered network, cellular streaming off,
        // quality HD gives false; unmetered network with quality HD gives true.
        boolean isOn;

        // On a metered connection both the cellular streaming switch and a non-SD cellular quality
        // are needed.
        if (NetworkConnectedUtils.isMeteredConnection()) {
            isOn = isCellularStreamingOn()
                    && !getCellularStreamingQualitySelection().equals(UserUtils.STANDARD_DEFINITION_SELECTED);
        } else {
            // On an unmetered connection only the Wi-Fi quality choice matters.
            isOn = !getWifiStreamingQualitySelection().equals(UserUtils.STANDARD_DEFINITION_SELECTED);
        }

        return isOn;
    }

    public static boolean isHttpCachingEnabled() {
        // Defaults to true, so caching stays on until explicitly disabled.
        return (boolean)get(HTTP_CACHING_ENABLED, true);
    }

    public static boolean isImax() {
        // Boolean read of the flag written by setIsImax; false when unset.
        return get(IS_IMAX_MODEL, false);
    }

    public static boolean isPasswordRulesEnabled() {
        return getConfiguration(REMOTE_CONFIG_PASSWORD_RULES_ENABLED, false);
    }

    public static boolean isTrailersTabEnabled() {
        return getConfiguration(REMOTE_CONFIG_TRAILERS_TAB_ENABLED, false);
    }

    public static boolean isUserLastUser(String email) {
        // A null e-mail is never the last user; otherwise compares exactly (case-sensitive)
        // against the stored login e-mail, which is "" when none.
        return null != email && email.equals(getLoginEmail());
    }

    /**
     * Test if user is logged in
     *
     * @return if logged in
     */
    public static boolean isUserLoggedIn() {
        return get(LOGGED_IN, false);
    }

    public static boolean isValidEmail(CharSequence target) {
        if (null != target && target.length() >= 6) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
        return false;
    }

    public static void saveToken(FacadeToken facadeToken) {
        // Does nothing when the access token is null or empty; facadeToken itself must be
        // non-null.
        if (!TextUtils.isEmpty(facadeToken.getAccessToken())) {
            String sAccessToken = facadeToken.getAccessToken();
            String sTokenType = "Bearer";
            // Splits "type token" form. Example: "Bearer abc" gives type "Bearer" and token "abc";
            // "abc" alone keeps the whole string with type "Bearer"; extra parts past the second
            // are dropped.
            String[] accessTokens = facadeToken.getAccessToken().split(" ");

            if(accessTokens.length > 1) {
                sAccessToken = accessTokens[1]; //token
                sTokenType = accessTokens[0]; //token type
            }

            // Lifetime in seconds used when getExpiresIn is not later than the current time in
            // milliseconds.
            int nExpiration = 1800; //default of 30 min. to refresh the token

            //calculate expiration in seconds
            long nCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            // Treats getExpiresIn as an epoch time in milliseconds: if it is in the future, the
            // remaining time is rounded to seconds. Example: now + 90,400 ms gives 90.4 and rounds
            // to 90.
            if(facadeToken.getExpiresIn() > nCurrentTimeInMillis) {
                nExpiration = Math.round((facadeToken.getExpiresIn() - nCurrentTimeInMillis) / 1000.0f);
            }

            // Account and profile IDs are only overwritten when user info is present; otherwise
            // earlier values stay.
            if(facadeToken.getUserInfo() != null) {
                setAccountId(facadeToken.getUserInfo().getAccountId());
                setProfileId(facadeToken.getUserInfo().getProfileId());
            }

            // Session IDs and token fields are written through separate apply batches, so a reader
            // can briefly see new session IDs with old tokens.
            setSecureSessionId(facadeToken.getSecureSessionId());
            setSessionId(facadeToken.getSessionId());
            // Passes the token's own profile ID, stored under TOKEN_PROFILE, alongside the split
            // token and computed expiration.
            setToken(facadeToken.getProfileId(), sAccessToken, facadeToken.getRefreshToken(), sTokenType, nExpiration);
        }
    }

    /**
     * String writer; a null value removes the key, as SharedPreferences.Editor.putString
     * documents.
     */
    public static void set(String key, String value) {
        SharedPreferences.Editor edit = ContextUtil.getApplicationContext()
                        .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();

    }

    /**
     * Written by saveToken from user info; read back through getAccountId.
     */
    public static synchronized void setAccountId(String accountId) {
        set(ACCOUNT_ID, accountId);
    }

    /**
     * Boolean write; nothing in this class reads this key back.
     */
    public static void setAuthenticateSessionId(boolean bValue) {
        set(AUTHENTICATE_SESSION_ID, bValue);
    }

    /**
     * set the campaign data
     */
    public static synchronized void setCampaignData(String campaignData) {
        set(CAMPAIGN_DATA, campaignData);
    }

    /**
     * set the carrier name
     *
     * @param carrierName
     */
    public static synchronized void setCarrier(final String carrierName) {
        set(CARRIER, carrierName);
    }

    /**
     * Sets the configuration whether to turn on/off downloads over cellular.
     *
     * @param newOnOff The given configuration
     */
    public static synchronized void setCellularDownloadOnOff(final boolean newOnOff) {
        // The setting toggle is reported before it is stored.
        OmnitureUtils.trackSettingToggle(OmnitureUtils.SETTING_CELLULAR_DOWNLOADING, newOnOff);
        set(CONFIG_CELLULAR_DOWNLOAD, newOnOff);
    }

    /**
     * Sets the configuration whether to turn on/off streaming over cellular.
     *
     * @param newOnOff The given configuration
     */
    public static synchronized void setCellularStreamingOnOff(final boolean newOnOff) {
        // Reported through the tracking call, then stored under the key isCellularStreamingOn
        // reads.
        OmnitureUtils.trackSettingToggle(OmnitureUtils.SETTING_CELLULAR_STREAMING, newOnOff);
        set(CONFIG_CELLULAR_STREAMING, newOnOff);
    }

    /**
     * Stored first, then reported with the chosen label.
     */
    public static void setCellularStreamingQualitySelection(final String quality) {
        set(CELLULAR_STREAMING_QUALITY_SELECTION, quality);
        // Reports the label after storing it, matching the other quality setters.
        OmnitureUtils.trackStreamingQuality(OmnitureUtils.SETTING_CELLULAR_STREAMING_QUALITY, quality);
    }

    /**
     * Writes CLOSE_CAPTION_SETTING, a different key from CLOSED_CAPTION_SETTING that
     * getClosedCaptionSetting reads.
     */
    public static void setCloseCaptionSetting(boolean bValue) {
        set(CLOSE_CAPTION_SETTING, bValue);
    }

    /**
     * Set the configuration for Closed Captioning enabled
     *
     * @param bValue
     */
    public static synchronized void setClosedCaptionSetting(boolean bValue) {
        set(CLOSED_CAPTION_SETTING, bValue);
    }

    /**
     * Kept directly under CONFIG_CUSTOM_URL, outside the prefixed configuration helpers.
     */
    public static synchronized void setConfigCustomUrl(String value) {
        set(CONFIG_CUSTOM_URL, value);
    }

    /**
     * String variant; values written here must be read with the String getConfiguration.
     */
    public static void setConfiguration(final String configName, final String configValue) {
        set(CONFIG_PREFIX + configName, configValue);
    }

    /**
     * Sets the credentials
     *
     * @param email
     */
    public static synchronized void setCredentials(String email) {
        set(LOGIN_EMAIL, email);
    }

    /**
     * Stored, then reported; getDownloadQualitySelection reads the same key.
     */
    public static void setDownloadQualitySelection(final String quality) {
        set(DOWNLOAD_QUALITY_SELECTION, quality);
        OmnitureUtils.trackStreamingQuality(OmnitureUtils.SETTING_DOWNLOAD_QUALITY, quality);
    }

    /**
     * Boolean write read back by isHttpCachingEnabled, which defaults to true.
     */
    public static void setHttpCachingEnabled(boolean bValue) {
        set(HTTP_CACHING_ENABLED, bValue);
    }

    /**
     * Int write matching the int read in getImageProxy.
     */
    public static synchronized void setImageProxy(int value) {
        set(IMAGE_PROXY, value);
    }

    /**
     * Boolean write read back by isImax.
     */
    public static void setIsImax(boolean bValue) {
        set(IS_IMAX_MODEL, bValue);
    }

    /**
     * Int write; getLastBuildThatRanFirstRunProcess returns -1 until this runs.
     */
    public static synchronized void setLastBuildThatRanFirstRunProcess(int value) {
        set(LAST_BUILD_INSTALLED_FIRST_RUN_PROCESS, value);
    }

    /**
     * date time that last completed downloads were viewed
     *
     * @param viewedDate
     */
    public static void setLastCompletedDownloadViewedInListDate(String viewedDate) {
        set(LAST_COMPLETED_DOWNLOAD_VIEWED_IN_LIST_DATE, viewedDate);
    }

    /**
     * date time that last corrupted downloads were viewed
     *
     * @param viewedDate
     */
    public static void setLastCorruptedDownloadViewedInListDate(String viewedDate) {
        set(LAST_CORRUPTED_DOWNLOAD_VIEWED_IN_LIST_DATE, viewedDate);
    }

    /**
     * Expects one of the SORT_TYPE_ constants; the value is stored as an int.
     */
    public static void setLibrarySortOrder(final int sortOrder) {
        set(LIBRARY_SORT_ORDER, sortOrder);
    }

    /**
     * Sets the logged in status
     * @param loggedInStatus
     */
    public static synchronized void setLoggedIn(boolean loggedInStatus) {
        set(LOGGED_IN, loggedInStatus);
    }

    /**
     * Goes to the long overload, matching the long read in getMemoryCacheInSeconds.
     */
    public static void setMemoryCacheInSeconds(final long value) {
        set(MEMORY_CACHE_IN_SECONDS, value);
    }

    /**
     * Written by saveToken from user info; read back through getProfileId.
     */
    public static synchronized void setProfileId(String profileId) {
        set(PROFILE_ID, profileId);
    }

    /**
     * Boolean write; clearUserSettings removes it again.
     */
    public static void setRateAppDialogSeen(boolean bValue) {
        set(RATE_APP_DIALOG_SEEN, bValue);
    }

    /**
     * Stores the parameters within a {@link RemoteConfig} locally.
     *
     * @param remoteConfig A {@link RemoteConfig} reference.
     */
    public static synchronized void setRemoteConfigProperties(final RemoteConfig remoteConfig) {
        // Each value goes through the setConfiguration overload matching its getter's type, and
        // readers must use that same type for the key; remoteConfig must be non-null.
        setConfiguration(REMOTE_CONFIG_MANDATORY_UPGRADE_VERSION, remoteConfig.getMandatoryUpgradeVersion());
        // Read back by isPasswordRulesEnabled through the boolean getConfiguration.
        setConfiguration(REMOTE_CONFIG_PASSWORD_RULES_ENABLED, remoteConfig.getEnablePasswordRules());
        setConfiguration(REMOTE_CONFIG_OPTIONAL_UPGRADE_VERSION, remoteConfig.getOptionalUpgradeVersion());
        // Read back by useSixSecondSegmentsForDownloads.
        setConfiguration(REMOTE_CONFIG_SIX_SECOND_SEGMENTS_ENABLED, remoteConfig.getUseSixSecondSegmentsForDownloads());
        // Read back by isDoNotSellInfoEnabled.
        setConfiguration(DONT_SELL_INFO_ENABLED, remoteConfig.getEnableDoNotSellInfo());
        setConfiguration(REMOTE_CONFIG_PRIVACY_POLICY_URL, remoteConfig.getPrivacyPolicyUrl());
        setConfiguration(REMOTE_CONFIG_TERMS_OF_USE_URL, remoteConfig.getTermsOfUseUrl());
        // Read back by isTrailersTabEnabled.
        setConfiguration(REMOTE_CONFIG_TRAILERS_TAB_ENABLED, remoteConfig.getEnableTrailersTab());
    }

    /**
     * Only saveToken calls this.
     */
    private static synchronized void setSecureSessionId(String sessionId) {
        set(SECURE_SESSION_ID, sessionId);
    }

    /**
     * A change of environment wipes every stored value, including tokens and login state, before
     * the new environment is recorded.
     */
    public static synchronized void setServiceEnvironmentType(final ServiceEnvironmentType environment) {
        // clear shared preferences when switching environments
        if (environment != getServiceEnvironmentType()) {
            Context applicationContext = ContextUtil.getApplicationContext();
            // Clearing runs before the environment write below, so the new environment survives
            // the wipe.
            applicationContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        }

        set(CONFIG_ENVIRONMENT, environment.toString().toLowerCase(Locale.getDefault()));
    }

    /**
     * Only saveToken calls this.
     */
    private static synchronized void setSessionId(String sessionId) {
        set(SESSION_ID, sessionId);
    }

    /**
     * Sets the title of the content currently playing in the Splash Screen
     *
     * @param title The content's title
     */
    public static synchronized void setSplashContentTitle(String title) {
        set(SPLASH_CONTENT_TITLE, title);
    }

    /**
     * Sets the tokens in preferences
     */
    private static synchronized void setToken(final String profileId, final String token,
                                              final String tokenRefresh, final String tokenType,
                                              final long expirationTime) {
        // One editor writes all six token fields, so they become visible together.
        Context applicationContext = ContextUtil.getApplicationContext();
        SharedPreferences.Editor edit = applicationContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit();

        edit.putString(TOKEN_TYPE, tokenType);
        edit.putString(TOKEN_ACCESS, token);
        edit.putString(TOKEN_REFRESH, tokenRefresh);
        edit.putString(TOKEN_PROFILE, profileId);
        // Expiration is stored in seconds as computed by saveToken, not as an absolute time.
        edit.putLong(TOKEN_EXPIRATION_TIME, expirationTime);
        // Timestamp is taken here, so expiry can be judged as timestamp plus expiration seconds.
        edit.putLong(TOKEN_TIMESTAMP, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * String write read back by getVizioSmartcastCookie, which defaults to "".
     */
    public static synchronized void setVizioSmartcastCookie(String value) {
        set(VIZIO_SMARTCAST_COOKIE, value);
    }

    /**
     * Boolean write read back by getWatchNextActive.
     */
    public static void setWatchNextActive(boolean bValue) {
        set(WATCH_NEXT_ACTIVE, bValue);
    }

    /**
     * Long write read back by getWidevineProvisioningState.
     */
    public static synchronized void setWidevineProvisioningState(long value) {
        set(WIDEVINE_PROVISIONING_STATE, value);
    }

    /**
     * Stored, then reported with the Wi-Fi setting name.
     */
    public static void setWifiStreamingQualitySelection(final String quality) {
        set(WIFI_STREAMING_QUALITY_SELECTION, quality);
        OmnitureUtils.trackStreamingQuality(OmnitureUtils.SETTING_WIFI_STREAMING_QUALITY, quality);
    }

    public static boolean useSixSecondSegmentsForDownloads() {
        // False until a remote config has set the flag.
        return getConfiguration(REMOTE_CONFIG_SIX_SECOND_SEGMENTS_ENABLED, false);
    }

    /**
     * String variant of the prefixed read; used with values written by the String
     * setConfiguration.
     */
    public static String getConfiguration(final String configName,
                                          final String defaultValue) {
        return get(CONFIG_PREFIX + configName, defaultValue);
    }

    public static void setConfiguration(final String configName, final boolean configValue) {
        set(CONFIG_PREFIX + configName, configValue);
    }

    /**
     * Unlike the other typed readers, returns "" instead of the default when the application
     * context is null.
     */
    public static String get(String key, String defaultValue) {
        final Context applicationContext = ContextUtil.getApplicationContext();
        if (null == applicationContext) {
            return "";
        }

        SharedPreferences settings = applicationContext.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);

        return settings.getString(key, defaultValue);
    }

    /**
     * Generic getter for boolean config properties.
     *
     * @param configName   The name for the config property.
     * @param defaultValue The value returned if the property is not stored.
     *
     * @return A Config value.
     */
    public static boolean getConfiguration(final String configName,
                                           final boolean defaultValue) {
        // Boolean variant; SharedPreferences throws ClassCastException if the key was stored with
        // another type.
        return get(CONFIG_PREFIX + configName, defaultValue);
    }

    /**
     * Generic setter for config properties.
     *
     * @param configName  The name for the config property.
     * @param configValue The config property value.
     */
    public static void setConfiguration(final String configName, final int configValue) {
        set(CONFIG_PREFIX + configName, configValue);
    }

    /**
     * Long variant of the prefixed read.
     */
    public static long getConfiguration(final String configName,
                                        final long defaultValue) {
        return get(CONFIG_PREFIX + configName, defaultValue);
    }

    /**
     * Generic setter for config properties.
     *
     * @param configName  The name for the config property.
     * @param configValue The config property value.
     */
    public static void setConfiguration(final String configName, final long configValue) {
        set(CONFIG_PREFIX + configName, configValue);
    }

    /**
     * Boolean writer behind the boolean setters; callers outside this class use the named setters.
     */
    private static void set(String key, boolean value) {
        SharedPreferences.Editor edit = ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Boolean reader; private, so other classes go through named boolean getters.
     */
    private static boolean get(String key, boolean defaultValue) {
        return ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    /**
     * Long reader behind getTokenTimestamp, getMemoryCacheInSeconds and
     * getWidevineProvisioningState.
     */
    public static long get(String key, long defaultValue) {
        return ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    /**
     * Set an integer.
     *
     * @param key   The preference's key.
     * @param value The preference's value.
     */
    public static void set(String key, int value) {
        // Int writer; the key must then be read with the int get overload.
        SharedPreferences.Editor edit = ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Set a long.
     *
     * @param key   The preference's key.
     * @param value The preference's value.
     */
    public static void set(String key, long value) {
        // Long writer; the key must then be read with the long get overload.
        SharedPreferences.Editor edit = ContextUtil.getApplicationContext()
                .getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.apply();
    }
}
