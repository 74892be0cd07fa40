/*
 * Loads the app's key-value settings lazily from a properties file and answers lookups from the
 * cached result. Build info must be stored first through setAppBuildConfigProperties, because
 * loading throws while AppBuildConfig.FLAVOR is null. The file name comes from
 * clearAndResetPropFile or is chosen from the flavor, and both the name and the loaded Properties
 * are shared static state. A load that finds the environment key also passes the environment type
 * and custom server URL to UserUtils. Load errors go to Crashlytics, and lookups then return null
 * instead of throwing.
 */
package com.brabelio.fandangonow.android.utils;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.enums.ServiceEnvironmentType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildConfigUtils {

    public static AppBuildConfig appBuildConfig;

    /**
     * Fallback file used when the flavor is not PROD, DEV or STG; it is read as a classpath
     * resource rather than from the assets.
     */
    private static final String TV_APP_PROPERTIES_FILE_NAME = "app.properties";
    /**
     * Format for the flavor-specific asset names, so "prod" gives "prod-app.properties".
     */
    public static final String PROPERTIES_DEFAULT_FILE_NAME = "%s-app.properties";

    /**
     * Name of the file to load; it is null until clearAndResetPropFile sets it or the first load
     * picks one from the flavor.
     */
    private static String sPropfileName = null;

    /**
     * Cached file contents; null means nothing is loaded yet or the last load threw, so the next
     * lookup tries again.
     */
    private static Properties sBuildConfigProperties;

    public static final String BUILD_CONFIG_ENVIRONMENT_KEY = "BUILD_CONFIG_ENVIRONMENT_KEY";
    public static final String BUILD_CONFIG_SERVER_KEY = "BUILD_CONFIG_SERVER_KEY";
    public static final String BUILD_CONFIG_WEBSITE_KEY = "BUILD_CONFIG_WEBSITE_KEY";

    // Chromecast
    public static final String BUILD_CONFIG_CHROMECAST_ID = "BUILD_CONFIG_CHROMECAST_ID";

    // Vizio
    public static final String BUILD_CONFIG_VIZIO_DEVICECODE = "BUILD_CONFIG_VIZIO_DEVICECODE";
    public static final String BUILD_CONFIG_VIZIO_SMARTCAST_TIMELIMIT_MIN = "BUILD_CONFIG_VIZIO_SMARTCAST_TIMELIMIT_MIN";

    // ComScore
    public static final String BUILD_CONFIG_COMSCORE_CUSTOMER_C2 = "BUILD_CONFIG_COMSCORE_CUSTOMER_C2";
    public static final String BUILD_CONFIG_COMSCORE_CUSTOMER_PUBLISHER_SECRET = "BUILD_CONFIG_COMSCORE_CUSTOMER_PUBLISHER_SECRET";

    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_SDR_L1_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_SDR_L1_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_HDR_L1_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_HDR_L1_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_HDR_L1_IMAX_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_UHD_HDR_L1_IMAX_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_WIDEVINECLASSIC_HD_SD_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_WIDEVINECLASSIC_HD_SD_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_HD_SD_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_HD_SD_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_SMOOTHSTREAMING_HD_SD_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_SMOOTHSTREAMING_HD_SD_STREAM";
    public static final String BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_SMOOTHSTREAMING_UHD_HD_SD_STREAM = "BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_SMOOTHSTREAMING_UHD_HD_SD_STREAM";

    public static final String BUILD_CONFIG_SAMSUNG_GIFT_CHECK = "BUILD_CONFIG_SAMSUNG_GIFT_CHECK";

    public static final String BUILD_CONFIG_ALLOW_SIGNUP = "BUILD_CONFIG_ALLOW_SIGNUP";

    public static final String BUILD_CONFIG_ENABLE_OCULUS_DOWNLOADS = "BUILD_CONFIG_ENABLE_OCULUS_DOWNLOADS";

    public static final String BUILD_CONFIG_ALLOW_CREDIT_CARD_INPUT = "BUILD_CONFIG_ALLOW_CREDIT_CARD_INPUT";

    public static final String BUILD_CONFIG_REMOTE_CONFIG_SLUG = "BUILD_CONFIG_REMOTE_CONFIG_SLUG";

    public static final String BUILD_CONFIG_GEO_CHECK = "BUILD_CONFIG_GEO_CHECK";

    public static final String BUILD_CONFIG_LISTS_PAGING_SIZE = "BUILD_CONFIG_LISTS_PAGING_SIZE";

    public static final String BUILD_CONFIG_NETWORK_TIMEOUT = "BUILD_CONFIG_NETWORK_TIMEOUT";

    /**
     * Makes the next lookup reload the file. A null name keeps the name already stored, so a file
     * chosen earlier is read again.
     */
    public static void clearAndResetPropFile(String propFileName) {
        if(propFileName != null){
            sPropfileName = propFileName;
        }

        sBuildConfigProperties = null;
    }

    /**
     * Gets the value for the specified key from the app's properties file
     *
     * @param key where we return the value
     * @return The value
     */
    public static String getBuildConfigProperty(String key) {

        // The first lookup, or the first after a reset or a failed load, triggers the load here.
        if (sBuildConfigProperties == null) {
            initConfigFromAppProperties();
        }

        // Still null if the load threw, so the caller gets null rather than an exception.
        if (sBuildConfigProperties != null) {
            // Returns null for a key that is not in the file.
            return (String) sBuildConfigProperties.get(key);
        }
        return null;

    }

    /**
     * Returns true once properties are cached; otherwise it tries a load and reports whether the
     * environment key was found. A file that loads without that key stays cached, so a second call
     * returns true.
     */
    public static boolean hasBuildConfiguration() {

        if (sBuildConfigProperties != null) {
            return true;
        }

        return initConfigFromAppProperties();
    }

    private static boolean initConfigFromAppProperties() {
	    // Passes the stored name; when it is null, the overload picks one from the flavor.
	    return initConfigFromAppProperties(sPropfileName);
	}

	/**
	 * The versionCode argument is stored as the version name, and appVersion is stored as the
	 * numeric version code.
	 */
	public static void setAppBuildConfigProperties(boolean isDebug, String flavor, String buildType, String applicationId, String versionCode, int appVersion) {
        AppBuildConfig.APPLICATION_ID = applicationId;
        AppBuildConfig.FLAVOR = flavor;
        AppBuildConfig.DEBUG = isDebug;
        AppBuildConfig.BUILD_TYPE = buildType;
        AppBuildConfig.VERSION_NAME = versionCode;
        AppBuildConfig.VERSION_CODE = appVersion;
    }

    /**
     * Also sets the device and environment flavors, replacing their defaults "firetv" and "dev".
     */
    public static void setAppBuildConfigProperties(boolean isDebug, String flavor, String buildType, String applicationId, String versionCode, int appVersion, String flavorEnv, String flavorDevice) {
        setAppBuildConfigProperties(isDebug, flavor, buildType, applicationId, versionCode, appVersion);
        AppBuildConfig.FLAVOR_device = flavorDevice;
        AppBuildConfig.FLAVOR_env = flavorEnv;
    }

	private static boolean initConfigFromAppProperties(String propsFileName) {
        // The file choice depends on FLAVOR, and this throw is outside the try, so it reaches the
        // caller instead of being logged.
        if (AppBuildConfig.FLAVOR == null) {
            throw new RuntimeException("You must pass the app's BuildConfig object using setAppBuildConfigProperties() in the app's onCreate activity");
        }

			InputStream propertiesFileInStream = null;
			boolean bRet = false;
			try {
				// A name is picked only when none was given. The match ignores case, so flavor
				// "dev" gives "dev-app.properties", and any other flavor falls back to
				// app.properties.
				if (propsFileName == null) {
					switch (AppBuildConfig.FLAVOR.toUpperCase()) {
					case "PROD":
						sPropfileName = String.format(PROPERTIES_DEFAULT_FILE_NAME,
								"prod");
						break;
					case "DEV":
						sPropfileName = String.format(PROPERTIES_DEFAULT_FILE_NAME,
								"dev");
						break;
					case "STG":
						sPropfileName = String.format(PROPERTIES_DEFAULT_FILE_NAME,
								"stg");
						break;
					default:
						sPropfileName = TV_APP_PROPERTIES_FILE_NAME;
					}
				}

				// Created before the read so that the catch can reset it to null when the read
				// fails.
				sBuildConfigProperties = new Properties();

				// The default file name is read as a classpath resource, any other name comes from the assets

				if (sPropfileName.equals(TV_APP_PROPERTIES_FILE_NAME)) {
				    // getResourceAsStream gives null when the resource is missing, and load then
				    // throws, which the catch handles as a failed load.
				    propertiesFileInStream = ContextUtil.getApplicationContext().getClass().getClassLoader().getResourceAsStream(sPropfileName);
                } else {
                    // ContextUtil must already hold a context; if not, this throws inside the try
                    // and the load counts as failed.
                    propertiesFileInStream = ContextUtil.getApplicationContext().getAssets().open(sPropfileName);
                }

				sBuildConfigProperties.load(propertiesFileInStream);

				// Only the environment key decides success; the server key is optional and may be
				// null.
				String environment = sBuildConfigProperties.getProperty(BUILD_CONFIG_ENVIRONMENT_KEY);

				if(environment != null) {

					String customEnvUrl = sBuildConfigProperties.getProperty(BUILD_CONFIG_SERVER_KEY);

					// valueOf throws for a name that is not a ServiceEnvironmentType constant.
					// That skips the custom URL and ends in the catch as a failed load.
					UserUtils.setServiceEnvironmentType(ServiceEnvironmentType.valueOf(environment));
					UserUtils.setConfigCustomUrl(customEnvUrl);

					bRet = true;
				} else {
					// The loaded properties stay cached here even though the method returns false.
					Crashlytics.logException(new Exception("Unable to load environment form app.properties!"));
				}

			} catch (Exception ex) {

				Crashlytics.logException(ex);
				// Clearing the cache makes the next lookup try the load again.
				sBuildConfigProperties = null;

			} finally {
				// The stream is null if opening failed, so only a stream that was opened is
				// closed.
				if (propertiesFileInStream != null) {
					try {
						propertiesFileInStream.close();
					} catch (IOException e) {
						Crashlytics.logException(e);
					}
				}
			}
            return bRet;
		}
}
