/*
 * A static front over the string-keyed configuration store in UserUtils. setConfiguration copies a
 * parsed DeviceConfigResponse into that store one entry per key constant, and stamps the current
 * time. Each getter reads one entry back, with a default used when nothing is stored. Most
 * defaults are "", captions defaults to null, the upgrade version to "0", the rental periods to 30
 * and 48, and the timestamp to 0. A few getters read keys written only outside this class, such as
 * the remote-config URLs and upgrade versions. getRootURLforEnvironment instead derives a base URL
 * from the custom config URL.
 */
package com.brabelio.fandangonow.android.data.model;

import android.net.Uri;

import com.brabelio.fandangonow.android.utils.UserUtils;

import java.util.Calendar;

public class ConfigurationProperties {
    /**
     * Each constant is the storage key for one entry. A getter and the matching line in
     * setConfiguration must use the same constant, or the getter falls back to its default.
     */
    private static final String ACCOUNT                     = "account";
    private static final String AUTHENTICATION              = "authentication";
    private static final String BIF_FILE                    = "bifFile";
    private static final String BILLING                     = "billing";
    private static final String CAPTIONS                    = "captions";
    private static final String CATALOG                     = "catalog";
    private static final String CENCURL                     = "cencUrl";
    private static final String CONFIG_TIMESTAMP            = "configurationTimeStamp";
    private static final String CONFIG_VERSION              = "configurationVersion";
    private static final String CUSTOMER                    = "customer";
    private static final String DEVICE                      = "device";
    private static final String DEVICE_MEDIA                = "deviceMedia";
    private static final String DIGITAL_LOCKER              = "digitalLocker";
    /**
     * The stored key string differs from the constant name. Changing the string would leave values
     * saved under the old key unread.
     */
    private static final String DISABLE_HPX                 = "disableHPX_v2";
    private static final String DN_NOTIFICATIONS_URL        = "deviceNotificationsUrl";
    private static final String DONT_SELL_INFO_URL          = "DONT_SELL_INFO_URL";
    private static final String EDITORIAL                   = "editorial";
    private static final String EMMURL                      = "emmUrl";
    private static final String ENVIRONMENT                 = "environment";
    private static final String EXPLORE                     = "explore";
    private static final String FACADE                      = "facade";
    private static final String GA_ACCOUNT                  = "GAAccount";
    private static final String IDENTITY                    = "identity";
    private static final String IMAGE_PROXY                 = "imageProxy";
    private static final String LISTS                       = "lists";
    private static final String LOCATION                    = "location";
    private static final String LOG_ANALYTICS               = "logAnalytics";
    private static final String MANDATORY_UPGRADE_VERSION   = "mandatoryUpgradeVersion";
    /**
     * A URL path, not a storage key. It is only appended to the custom base URL in getConfigUrl.
     */
    private static final String PARAMETERS_DEVICE_CONFIG    = "/deviceconfig/v1/config/android";
    private static final String PRODUCT                     = "product";
    private static final String REMOTE_CONFIG_SLUG          = "REMOTE_CONFIG_SLUG";
    private static final String RENDEZVOUS                  = "rendezvous";
    private static final String RENTAL_ACTIVATION_PERIOD    = "rentalActivationPeriod";
    private static final String RENTAL_VIEWING_PERIOD       = "rentalViewingPeriod";
    private static final String SEARCH_RECO                 = "searchReco";
    private static final String SERVICES_FACADE             = "servicesFacade";
    private static final String SERVICE_TERMS               = "serviceTerms";
    private static final String SMOOTHSTREAMING             = "smoothStreaming";
    private static final String SPLASHPROMO                 = "splashPromo";
    private static final String STREAM_MANAGER              = "streamManager";
    private static final String STREAM_SESSION              = "streamSession";
    private static final String SUBSCRIBER                  = "subscriber";
    private static final String SYSTEM                      = "system";

    public static String getAccount() {
        return UserUtils.getConfiguration(ACCOUNT, "");
    }

    public static String getAuthentication() {
        return UserUtils.getConfiguration(AUTHENTICATION, "");
    }

    public static String getBifFile() {
        return UserUtils.getConfiguration(BIF_FILE, "");
    }

    public static String getBilling() {
        return UserUtils.getConfiguration(BILLING, "");
    }

    /**
     * Unlike the other service getters, this defaults to null rather than "", so callers must
     * handle a null return when captions were never stored.
     */
    public static String getCaptions() {
        return UserUtils.getConfiguration(CAPTIONS, null);
    }

    public static String getCatalog() {
        return UserUtils.getConfiguration(CATALOG, "");
    }

    public static String getCencUrl() {
        return UserUtils.getConfiguration(CENCURL, "");
    }

    private static String getConfigUrl() {
        return UserUtils.getConfigCustomUrl() + PARAMETERS_DEVICE_CONFIG;
    }

    public static String getConfigVersion() {
        return UserUtils.getConfiguration(CONFIG_VERSION, "");
    }

    public static String getCustomer() {
        return UserUtils.getConfiguration(CUSTOMER, "");
    }

    public static String getDevice() {
        return UserUtils.getConfiguration(DEVICE, "");
    }

    public static String getDeviceMedia() {
        return UserUtils.getConfiguration(DEVICE_MEDIA, "");
    }

    public static String getDeviceNotificationsUrl() {
        return UserUtils.getConfiguration(DN_NOTIFICATIONS_URL, "");
    }

    public static String getDigitalLocker() {
        return UserUtils.getConfiguration(DIGITAL_LOCKER, "");
    }

    /**
     * Boolean.valueOf returns true only for "true" in any letter case. The default "false", an
     * empty string, null or any other text all give false.
     */
    public static boolean getDisableHpx() {
        return Boolean.valueOf(UserUtils.getConfiguration(DISABLE_HPX, "false"));
    }

    public static String getDoNotSellInfoUrl() {
        return UserUtils.getConfiguration(DONT_SELL_INFO_URL, "");
    }

    public static String getEditorial() {
        return UserUtils.getConfiguration(EDITORIAL, "");
    }

    public static String getEmmUrl() {
        return UserUtils.getConfiguration(EMMURL, "");
    }

    public static String getEnvironment() {
        return UserUtils.getConfiguration(ENVIRONMENT, "");
    }

    public static String getExplore() {
        return UserUtils.getConfiguration(EXPLORE, "");
    }

    public static String getFacade() {
        return UserUtils.getConfiguration(FACADE, "");
    }

    public static String getGAAccount() {
        return UserUtils.getConfiguration(GA_ACCOUNT, "");
    }

    public static String getIdentity() {
        return UserUtils.getConfiguration(IDENTITY, "");
    }

    public static String getImageProxy() {
        return UserUtils.getConfiguration(IMAGE_PROXY, "");
    }

    public static String getLists() {
        return UserUtils.getConfiguration(LISTS, "");
    }

    public static String getLocation() {
        return UserUtils.getConfiguration(LOCATION, "");
    }

    public static String getLogAnalytics() {
        return UserUtils.getConfiguration(LOG_ANALYTICS, "");
    }

    /**
     * This default is the string "0", not a number; the stored value is whatever setConfiguration
     * wrote from the response.
     */
    public static String getMandatoryUpgradeVersion() {
        return UserUtils.getConfiguration(MANDATORY_UPGRADE_VERSION, "0");
    }

    /**
     * This key is a literal, not one of the constants, and setConfiguration never writes it. The
     * fixed policy URL is returned whenever the store has no entry for it.
     */
    public static String getPrivacyPolicyUrl() {
        return UserUtils.getConfiguration("REMOTE_CONFIG_PRIVACY_POLICY_URL",
                "https://www.app-vendor.example/policies/privacy-policy");
    }

    public static String getProduct() {
        return UserUtils.getConfiguration(PRODUCT, "");
    }

    /**
     * Calls the int-default form of getConfiguration, so the result is 0 when unset. Neither this
     * key nor the optional-upgrade key below is written by setConfiguration.
     */
    public static Integer getRemoteConfigMandatoryUpgradeVersion() {
        return UserUtils.getConfiguration("REMOTE_CONFIG_MANDATORY_UPGRADE_VERSION", 0);
    }

    public static Integer getRemoteConfigOptionalUpgradeVersion() {
        return UserUtils.getConfiguration("REMOTE_CONFIG_OPTIONAL_UPGRADE_VERSION", 0);
    }

    public static String getRemoteConfigSlug() {
        return UserUtils.getConfiguration(REMOTE_CONFIG_SLUG, "");
    }

    public static String getRendezvousUrl() {
        return UserUtils.getConfiguration(RENDEZVOUS, "");
    }

    /**
     * Defaults to 30 and the viewing period below to 48. Both are overwritten by setConfiguration
     * with the values from the response.
     */
    public static int getRentalActivationPeriod() {
        return UserUtils.getConfiguration(RENTAL_ACTIVATION_PERIOD, 30);
    }

    public static int getRentalViewingPeriod() {
        return UserUtils.getConfiguration(RENTAL_VIEWING_PERIOD, 48);
    }

    public static String getRootURLforEnvironment() {
        String returnValue = "https://www.streaming-vendor.example";
        try {
            Uri configUri = Uri.parse(ConfigurationProperties.getConfigUrl());

            String port = "";
            if (configUri.getPort() != -1) {
                port = ":" + configUri.getPort();
            }

            returnValue = configUri.getScheme() + "://" + configUri.getHost() + port;
        } catch (Exception e) {
            // Defaulting to default return value.
        }

        return returnValue;
    }

    public static String getSearchReco() {
        return UserUtils.getConfiguration(SEARCH_RECO, "");
    }

    public static String getServiceTerms() {
        return UserUtils.getConfiguration(SERVICE_TERMS, "");
    }

    public static String getServicesFacade() {
        return UserUtils.getConfiguration(SERVICES_FACADE, "");
    }

    public static String getSmoothstreaming() {
        return UserUtils.getConfiguration(SMOOTHSTREAMING, "");
    }

    public static String getSplashPromo() {
        return UserUtils.getConfiguration(SPLASHPROMO, "");
    }

    public static String getStreamManager() {
        return UserUtils.getConfiguration(STREAM_MANAGER, "");
    }

    public static String getStreamSession() {
        return UserUtils.getConfiguration(STREAM_SESSION, "");
    }

    public static String getSubscriber() {
        return UserUtils.getConfiguration(SUBSCRIBER, "");
    }

    public static String getSystem() {
        return UserUtils.getConfiguration(SYSTEM, "");
    }

    public static String getTermsOfUseUrl() {
        return UserUtils.getConfiguration("REMOTE_CONFIG_TERMS_OF_USE_URL",
                "https://www.app-vendor.example/policies/terms-and-policies");
    }

    /**
     * Returns 0 until setConfiguration or setUpdateTimestamp has stored a time. setConfiguration
     * stores the current time in milliseconds.
     */
    public static long getUpdateTimestamp() {
        return UserUtils.getConfiguration(CONFIG_TIMESTAMP, 0L);
    }

    /**
     * The configuration, its getApplicationServices() result, and getAnalytics().getGoogle() must
     * all be non-null. If any is null, a NullPointerException stops the copy partway, and the keys
     * written before that point keep their new values while the rest keep their old ones.
     */
    public static void setConfiguration(DeviceConfigResponse configuration) {
        // The timestamp is written first, so it is already updated even if a later line throws.
        UserUtils.setConfiguration(CONFIG_TIMESTAMP, Calendar.getInstance().getTimeInMillis());

        UserUtils.setConfiguration(CONFIG_VERSION, configuration.getConfigVersion());
        UserUtils.setConfiguration(ENVIRONMENT, configuration.getEnvironment());
        UserUtils.setConfiguration(RENTAL_VIEWING_PERIOD, configuration.getRentalViewingPeriod());
        UserUtils.setConfiguration(RENTAL_ACTIVATION_PERIOD, configuration.getRentalActivationPeriod());

        UserUtils.setConfiguration(IMAGE_PROXY, configuration.getApplicationServices().getImageProxy());
        UserUtils.setConfiguration(IDENTITY, configuration.getApplicationServices().getIdentity());
        UserUtils.setConfiguration(ACCOUNT, configuration.getApplicationServices().getAccount());
        UserUtils.setConfiguration(AUTHENTICATION, configuration.getApplicationServices().getAuthentication());
        UserUtils.setConfiguration(CATALOG, configuration.getApplicationServices().getCatalog());
        UserUtils.setConfiguration(SEARCH_RECO, configuration.getApplicationServices().getSearchReco());
        UserUtils.setConfiguration(SUBSCRIBER, configuration.getApplicationServices().getSubscriber());
        UserUtils.setConfiguration(EXPLORE, configuration.getApplicationServices().getExplore());
        UserUtils.setConfiguration(DIGITAL_LOCKER, configuration.getApplicationServices().getDigitalLocker());
        UserUtils.setConfiguration(SYSTEM, configuration.getApplicationServices().getSystem());
        UserUtils.setConfiguration(CUSTOMER, configuration.getApplicationServices().getCustomer());
        UserUtils.setConfiguration(PRODUCT, configuration.getApplicationServices().getProduct());
        UserUtils.setConfiguration(EDITORIAL, configuration.getApplicationServices().getEditorial());
        UserUtils.setConfiguration(BILLING, configuration.getApplicationServices().getBilling());
        UserUtils.setConfiguration(EMMURL, configuration.getApplicationServices().getEmmUrl());
        UserUtils.setConfiguration(CENCURL, configuration.getApplicationServices().getCencUrl());
        UserUtils.setConfiguration(STREAM_SESSION, configuration.getApplicationServices().getStreamSession());

        UserUtils.setConfiguration(DEVICE, configuration.getApplicationServices().getDevice());
        UserUtils.setConfiguration(DEVICE_MEDIA, configuration.getApplicationServices().getDeviceMedia());
        UserUtils.setConfiguration(FACADE, configuration.getApplicationServices().getFacade());
        UserUtils.setConfiguration(SERVICES_FACADE, configuration.getApplicationServices().getServicesFacade());
        UserUtils.setConfiguration(LOCATION, configuration.getApplicationServices().getLocation());
        UserUtils.setConfiguration(LISTS, configuration.getApplicationServices().getLists());
        UserUtils.setConfiguration(LOG_ANALYTICS, configuration.getApplicationServices().getLogAnalytics());
        UserUtils.setConfiguration(SERVICE_TERMS, configuration.getApplicationServices().getServiceTerms());
        UserUtils.setConfiguration(BIF_FILE, configuration.getApplicationServices().getBifFile());
        UserUtils.setConfiguration(CAPTIONS, configuration.getApplicationServices().getCaptions());
        UserUtils.setConfiguration(SMOOTHSTREAMING, configuration.getApplicationServices().getSmoothStreaming());
        UserUtils.setConfiguration(STREAM_MANAGER, configuration.getApplicationServices().getStreamManager());

        // The one value taken from the analytics section: it goes through two nested objects, both
        // of which must be non-null.
        UserUtils.setConfiguration(GA_ACCOUNT, configuration.getAnalytics().getGoogle().getAccount());

        UserUtils.setConfiguration(MANDATORY_UPGRADE_VERSION, configuration.getMandatoryUpgradeVersion());

        // Stored under the key that getDeviceNotificationsUrl reads.
        UserUtils.setConfiguration(DN_NOTIFICATIONS_URL, configuration.getApplicationServices().getDeviceNotificationsUrl());

        // The response getter is spelled getSplashpromo but stored under SPLASHPROMO, which
        // getSplashPromo reads back.
        UserUtils.setConfiguration(SPLASHPROMO, configuration.getApplicationServices().getSplashpromo());
        UserUtils.setConfiguration(RENDEZVOUS, configuration.getApplicationServices().getRendezvous());

        // If this turns out to be null, getDisableHpx will return false, so we don't have to special case it
        UserUtils.setConfiguration(DISABLE_HPX, configuration.getDisableHPX_v2());

        // The feature-flags value is stored under REMOTE_CONFIG_SLUG, so it comes back through
        // getRemoteConfigSlug, not through a getter named for feature flags.
        UserUtils.setConfiguration(REMOTE_CONFIG_SLUG, configuration.getApplicationServices().getFeatureFlags());
        // Stored under DONT_SELL_INFO_URL and read back by getDoNotSellInfoUrl.
        UserUtils.setConfiguration(DONT_SELL_INFO_URL, configuration.getApplicationServices().getDoNotSellMyInfo());
    }

    /**
     * Overwrites only the environment entry. The next setConfiguration call replaces it with the
     * value from the response.
     */
    public static void setEnvironment(String environment) {
        UserUtils.setConfiguration(ENVIRONMENT, environment);
    }

    /**
     * Writes the timestamp directly, without touching other entries. Passing 0 makes
     * getUpdateTimestamp return the same value as when nothing was ever stored.
     */
    public static void setUpdateTimestamp(long timestamp) {
        UserUtils.setConfiguration(CONFIG_TIMESTAMP, timestamp);
    }
}
