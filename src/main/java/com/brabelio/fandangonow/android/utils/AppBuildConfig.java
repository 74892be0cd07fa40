/*
 * Holds mutable static build settings that setAppBuildConfigProperties fills in at startup. FLAVOR
 * stays null until then, and BuildConfigUtils refuses to load properties while it is null.
 */
package com.brabelio.fandangonow.android.utils;

public class AppBuildConfig {

    public static boolean DEBUG = true;
    public static String APPLICATION_ID = null;
    public static String BUILD_TYPE = null;
    public static String FLAVOR = null;
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = null;
    public static String FLAVOR_device = "firetv";
    public static String FLAVOR_env = "dev";
}
