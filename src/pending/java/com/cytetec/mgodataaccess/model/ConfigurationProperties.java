/*
 * Stores and reads the device configuration as flat key-value pairs in AppPreferences, and derives
 * the root URL of the configuration service. setConfiguration copies a Configuration object's
 * top-level values, nested service URLs and analytics account into separate preference keys and
 * stamps the save time. The static getters then read single keys back, each with its own default,
 * so they work before any configuration exists. getRootURLforEnvironment builds the configuration
 * URL from the preference base URL plus a fixed path, then keeps only its scheme, host and port.
 */
package com.cytetec.mgodataaccess.model;

import android.net.Uri;

import com.cytetec.mgodataaccess.preferences.AppPreferences;

import java.util.Calendar;

/**
 * Static access to the device configuration held in AppPreferences. Each value sits under its own
 * key, and every getter returns a fixed default until setConfiguration has stored a configuration.
 */
public class ConfigurationProperties {

    /**
     * Appended to the base URL from AppPreferences in getConfigUrl.
     */
    private final static String PARAMETERS_DEVICE_CONFIG = "/deviceconfig/v1/config/android";

    /**
     * These strings are preference keys. Renaming one leaves the old stored value unreachable, and
     * its getter returns the default until setConfiguration runs again.
     */
    private final static String SYSTEM = "system";
    private final static String CUSTOMER = "customer";
    private final static String PRODUCT = "product";
    private final static String EDITORIAL = "editorial";
    private final static String BILLING = "billing";
    private final static String EMMURL = "emmurl";
    private final static String STREAM_SESSION = "streamSession";
    private final static String DEVICE = "device";
    private final static String DEVICE_MEDIA = "deviceMedia";
    private final static String FACADE = "facade";
    private final static String LOCATION = "location";
    private final static String LISTS = "lists";
    private final static String LOG_ANALYTICS = "logAnalytics";
    private final static String SERVICE_TERMS = "serviceTerms";
    private final static String BIF_FILE = "bifFile";
    private final static String CAPTIONS = "captions";
    private final static String SERVICES_FACADE = "servicesFacade";
    private final static String STREAM_MANAGER = "streamManager";
    private final static String DN_NOTIFICATIONS_URL = "deviceNotificationsUrl";

    /**
     * Like the group above, these are preference keys; the blank line does not change how they are
     * stored.
     */
    private final static String DIGITAL_LOCKER = "digitalLocker";
    private final static String EXPLORE = "explore";
    private final static String SUBSCRIBER = "subscriber";
    private final static String SEARCH_RECO = "searchReco";
    private final static String CATALOG = "catalog";
    private final static String AUTHENTICATION = "authentication";
    private final static String IDENTITY = "identity";
    private final static String IMAGE_PROXY = "imageProxy";
    private final static String ENVIRONMENT = "environment";
    private final static String RENTAL_VIEWING_PERIOD = "rentalViewingPeriod";
    private final static String RENTAL_ACTIVATION_PERIOD = "rentalActivationPeriod";
    private final static String CONFIG_VERSION = "configurationVersion";
    /**
     * Written both by setUpdateTimestamp and at the start of every setConfiguration call, so
     * whichever runs last decides the stored value.
     */
    private final static String CONFIG_TIMESTAMP = "configurationTimeStamp";
    private final static String GA_ACCOUNT = "GAAccount";
    private final static String MANDATORY_UPGRADE_VERSION = "mandatoryUpgradeVersion";

    /**
     * Returns 0 when no configuration has been stored, so any elapsed-time check against it treats
     * the configuration as stale.
     */
    public static long getUpdateTimestamp() {
        return AppPreferences.getLong(CONFIG_TIMESTAMP, 0L);
    }

    /**
     * Overwrites the time that setConfiguration recorded without touching any other key, so the
     * stored values can look newer or older than they are.
     */
    public static void setUpdateTimestamp(long updateTimestamp) {
        AppPreferences.putLong(CONFIG_TIMESTAMP, updateTimestamp);
    }

    /**
     * Empty until setConfiguration has run, so callers cannot tell "no configuration" from a
     * configuration whose version is an empty string.
     */
    public static String getConfigVersion() {
        return AppPreferences.getString(CONFIG_VERSION, "");
    }

    public static String getEnvironment() {
        return AppPreferences.getString(ENVIRONMENT, "");
    }

    /**
     * Stores under the same key setConfiguration writes, so the next setConfiguration call
     * replaces this value with the one in the configuration.
     */
    public static void setEnvironment(String environment) {
        AppPreferences.putString(ENVIRONMENT, environment);
    }

    /**
     * 48 is returned only until setConfiguration stores a value.
     */
    public static int getRentalViewingPeriod() {
        return AppPreferences.getInt(RENTAL_VIEWING_PERIOD, 48);
    }

    /**
     * 30 is returned only until setConfiguration stores a value.
     */
    public static int getRentalActivationPeriod() {
        return AppPreferences.getInt(RENTAL_ACTIVATION_PERIOD, 30);
    }

    /**
     * From here on, most string getters fall back to an empty string, which is indistinguishable
     * from a stored empty value; getCaptions and getMandatoryUpgradeVersion are the exceptions.
     */
    public static String getImageProxy() {
        return AppPreferences.getString(IMAGE_PROXY, "");
    }

    public static String getIdentity() {
        return AppPreferences.getString(IDENTITY, "");
    }

    public static String getAuthentication() {
        return AppPreferences.getString(AUTHENTICATION, "");
    }

    public static String getCatalog() {
        return AppPreferences.getString(CATALOG, "");
    }

    public static String getSearchReco() {
        return AppPreferences.getString(SEARCH_RECO, "");
    }

    public static String getSubscriber() {
        return AppPreferences.getString(SUBSCRIBER, "");
    }

    public static String getExplore() {
        return AppPreferences.getString(EXPLORE, "");
    }

    public static String getDigitalLocker() {
        return AppPreferences.getString(DIGITAL_LOCKER, "");
    }

    public static String getSystem() {
        return AppPreferences.getString(SYSTEM, "");
    }

    public static String getCustomer() {
        return AppPreferences.getString(CUSTOMER, "");
    }

    public static String getProduct() {
        return AppPreferences.getString(PRODUCT, "");
    }

    public static String getEditorial() {
        return AppPreferences.getString(EDITORIAL, "");
    }

    public static String getBilling() {
        return AppPreferences.getString(BILLING, "");
    }

    public static String getEmmUrl() {
        return AppPreferences.getString(EMMURL, "");
    }

    public static String getStreamSession() {
        return AppPreferences.getString(STREAM_SESSION, "");
    }

    public static String getDevice() {
        return AppPreferences.getString(DEVICE, "");
    }

    public static String getDeviceMedia() {
        return AppPreferences.getString(DEVICE_MEDIA, "");
    }

    public static String getFacade() {
        return AppPreferences.getString(FACADE, "");
    }

    public static String getLocation() {
        return AppPreferences.getString(LOCATION, "");
    }

    public static String getLists() {
        return AppPreferences.getString(LISTS, "");
    }

    public static String getLogAnalytics() {
        return AppPreferences.getString(LOG_ANALYTICS, "");
    }

    public static String getServiceTerms() {
        return AppPreferences.getString(SERVICE_TERMS, "");
    }

    public static String getBifFile() {
        return AppPreferences.getString(BIF_FILE, "");
    }

    /**
     * Unlike the other getters, the default here is null rather than an empty string, so callers
     * must check for null.
     */
    public static String getCaptions() {
        return AppPreferences.getString(CAPTIONS, null);
    }

    public static String getGAAccount() {
        return AppPreferences.getString(GA_ACCOUNT, "");
    }

    public static String getServicesFacade() {
        return AppPreferences.getString(SERVICES_FACADE, "");
    }

    /**
     * The default is the numeric string "2147483647" (Integer.MAX_VALUE) rather than an empty
     * string.
     */
    public static String getMandatoryUpgradeVersion() {
        // Integer.parseInt on this default yields Integer.MAX_VALUE, the largest int value, so a
        // numeric comparison against it finds nothing larger.
        return AppPreferences.getString(MANDATORY_UPGRADE_VERSION, String.valueOf(Integer.MAX_VALUE));
    }

    public static String getStreamManager() {
        return AppPreferences.getString(STREAM_MANAGER, "");
    }
    /**
     * Read from the key that setConfiguration writes last, so it is the last value to change
     * during a save.
     */
    public static String getDnNotificationsUrl() {
        return AppPreferences.getString(DN_NOTIFICATIONS_URL, "");
    }

    /**
     * Writes every key from the given configuration. configuration, getApplicationServices(),
     * getAnalytics() and getGoogleAnalytics() must be non-null. A NullPointerException partway
     * through leaves the keys written before it already updated.
     */
    public static void setConfiguration(final Configuration configuration) {

        // Stored first, with the device's current time in milliseconds, so it records when the
        // configuration was saved.
        AppPreferences.putLong(CONFIG_TIMESTAMP, Calendar.getInstance().getTimeInMillis());

        // Top-level values come straight from the configuration, before the nested services object
        // is touched.
        AppPreferences.putString(CONFIG_VERSION, configuration.getConfigVersion());
        AppPreferences.putString(ENVIRONMENT, configuration.getEnvironment());
        AppPreferences.putInt(RENTAL_VIEWING_PERIOD, configuration.getRentalViewingPeriod());
        AppPreferences.putInt(RENTAL_ACTIVATION_PERIOD, configuration.getRentalActivationPeriod());
        // getApplicationServices() is called again for each key below, so it must return a
        // non-null object on every call, not just the first.
        AppPreferences.putString(IMAGE_PROXY, configuration.getApplicationServices().getImageProxy());
        AppPreferences.putString(IDENTITY, configuration.getApplicationServices().getIdentity());
        AppPreferences.putString(AUTHENTICATION, configuration.getApplicationServices().getAuthentication());
        AppPreferences.putString(CATALOG, configuration.getApplicationServices().getCatalog());
        AppPreferences.putString(SEARCH_RECO, configuration.getApplicationServices().getSearchReco());
        AppPreferences.putString(SUBSCRIBER, configuration.getApplicationServices().getSubscriber());
        AppPreferences.putString(EXPLORE, configuration.getApplicationServices().getExplore());
        AppPreferences.putString(DIGITAL_LOCKER, configuration.getApplicationServices().getDigitalLocker());
        AppPreferences.putString(SYSTEM, configuration.getApplicationServices().getSystem());
        AppPreferences.putString(CUSTOMER, configuration.getApplicationServices().getCustomer());
        AppPreferences.putString(PRODUCT, configuration.getApplicationServices().getProduct());
        AppPreferences.putString(EDITORIAL, configuration.getApplicationServices().getEditorial());
        AppPreferences.putString(BILLING, configuration.getApplicationServices().getBilling());
        AppPreferences.putString(EMMURL, configuration.getApplicationServices().getEmmUrl());
        AppPreferences.putString(STREAM_SESSION, configuration.getApplicationServices().getStreamSession());
        AppPreferences.putString(DEVICE, configuration.getApplicationServices().getDevice());
        AppPreferences.putString(DEVICE_MEDIA, configuration.getApplicationServices().getDeviceMedia());
        AppPreferences.putString(FACADE, configuration.getApplicationServices().getFacade());
        AppPreferences.putString(SERVICES_FACADE, configuration.getApplicationServices().getServicesFacade());
        AppPreferences.putString(LOCATION, configuration.getApplicationServices().getLocation());
        AppPreferences.putString(LISTS, configuration.getApplicationServices().getLists());
        AppPreferences.putString(LOG_ANALYTICS, configuration.getApplicationServices().getLogAnalytics());
        AppPreferences.putString(SERVICE_TERMS, configuration.getApplicationServices().getServiceTerms());
        AppPreferences.putString(BIF_FILE, configuration.getApplicationServices().getBifFile());
        // Whatever getCaptions() returns is stored as given; getCaptions here defaults to null
        // only when the key was never written.
        AppPreferences.putString(CAPTIONS, configuration.getApplicationServices().getCaptions());
        AppPreferences.putString(STREAM_MANAGER, configuration.getApplicationServices().getStreamManager());
        // Needs both getAnalytics() and its getGoogleAnalytics() to be non-null; if either is
        // null, GA_ACCOUNT and the two keys after it keep their old values.
        AppPreferences.putString(GA_ACCOUNT, configuration.getAnalytics().getGoogleAnalytics().getAccount());
        // Stored as the string the configuration gives, replacing the Integer.MAX_VALUE default
        // that the getter returns until now.
        AppPreferences.putString(MANDATORY_UPGRADE_VERSION, configuration.getMandatoryUpgradeVersion());
        AppPreferences.putString(DN_NOTIFICATIONS_URL, configuration.getApplicationServices().getDeviceNotificationsUrl());
    }

    /**
     * Joins the base URL and the fixed path by plain concatenation, and the path begins with "/",
     * so a base URL ending in "/" gives a double slash. The base URL comes from
     * AppPreferences.getBaseUrl, not from any key setConfiguration writes.
     */
    private static String getConfigUrl() {
        String baseUrl = AppPreferences.getBaseUrl();
        return baseUrl + PARAMETERS_DEVICE_CONFIG;
    }

    public static String getRootURLforEnvironment() {

        // Returned unchanged only when something inside the try block throws; a URL that parses
        // without throwing always replaces it.
        String rootUrl = "https://www.video-service.example";

        try {
            // Built fresh on each call, so a change to the base URL in AppPreferences shows up at
            // the next call without anything being saved here.
            Uri uri = Uri.parse(getConfigUrl());
            // getPort() returns -1 when the URL names no port, and then no ":port" part is added.
            String urlPortion = (uri.getPort() != -1) ? ":" + uri.getPort() : "";
            // Uses getHost(), not getAuthority(), so any user-info part of the URL is not carried
            // into the root URL.
            rootUrl = uri.getScheme() + "://" + uri.getHost() + urlPortion;
        } catch (Exception e) {
            // keep the default root URL when the config URL can't be parsed
        }

        // Either the default or the scheme, host and optional port of the configuration URL; never
        // a path.
        return rootUrl;
    }
}
