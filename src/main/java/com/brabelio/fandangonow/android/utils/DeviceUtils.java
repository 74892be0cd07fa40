/*
 * Reads device, build, network, storage and display facts from the Android framework, mostly
 * through the application context from ContextUtil, and turns some of them into identifiers. The
 * device type string is built by makeDeviceType from a type code, the build version name, the
 * device model and the secure settings id. getDeviceTypeCode picks the code from UI mode and
 * installer, and its leadId overload can override it from a device-name match or a cookie read
 * through UserUtils. getFormattedDeviceId caches its result in sDeviceID on first use. The column
 * helpers map screen size and orientation to the grid constants.
 */
package com.brabelio.fandangonow.android.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * 1,073,741,824 bytes; hasSpaceToDownload needs strictly more free space than this.
     */
    private static final long ONE_GIGABYTE_IN_BYTES = 1024L * 1024L * 1024L;
    /**
     * Filled in order with the type code, build version name, device model and device id; 1 and N
     * are fixed text.
     */
    protected static final String DEVICE_TYPE = "1|%s|%s|N|%s|%s";

    /**
     * Carousel counts depend on orientation only; the phone and tablet pairs are chosen by
     * isTablet.
     */
    protected static final int COLUMNS_CAROUSEL_LAND = 2;
    protected static final int COLUMNS_CAROUSEL_PORT = 1;

    protected static final int COLUMNS_PHONE_LAND = 5;
    protected static final int COLUMNS_PHONE_PORT = 3;

    protected static final int COLUMNS_TABLET_LAND = 6;
    protected static final int COLUMNS_TABLET_PORT = 4;

    public static boolean canHandlePlayStoreIntent(Context context) {
        // Builds a market: URI for this app's own package; the result is true when at least one
        // installed activity can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() != 0;
    }

    public synchronized static String getBuildVersion() {
        // The version name returned here is the second field of the device type string.
        Logout.d("BuildConfigUtils", "BuildConfigUtils DeviceUtils.getBuildVersion ");
        return AppBuildConfig.VERSION_NAME;
    }

    public synchronized static int getBuildVersionCode() {
        Logout.d("BuildConfigUtils", "BuildConfigUtils DeviceUtils.getBuildVersionCode");
        return AppBuildConfig.VERSION_CODE;
    }

    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) ContextUtil.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = "";
        if (manager != null) {
            // On Android P and later the SIM carrier id name is preferred, with the network
            // operator name as fallback there and the only source below P.
            if (VERSION.SDK_INT >= VERSION_CODES.P &&
                    !TextUtils.isEmpty(manager.getSimCarrierIdName())) {
                carrierName = manager.getSimCarrierIdName().toString();
            } else {
                //noinspection deprecation
                carrierName = manager.getNetworkOperatorName();
            }
        }
        // An empty name, or a missing telephony service, becomes n/a.
        return TextUtils.isEmpty(carrierName) ? "n/a" : carrierName;
    }

    public synchronized static String getDeviceId() {
        // The ANDROID_ID secure setting; it is the last field of the device type string and the
        // base of getFormattedDeviceId.
        return Secure.getString(ContextUtil.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
    }

    public synchronized static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The manufacturer is prefixed only when the model does not already start with it; product
        // and OS release follow, all joined by hyphens.
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + "-" + model;
        }
        return model + "-" + Build.PRODUCT + "-" + VERSION.RELEASE;
    }

    protected static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Removes the manufacturer from the model so it is not printed twice; isVizio compares the
        // resulting string exactly.
        if (model.startsWith(manufacturer)) {
            model = model.replace(manufacturer, "");
        }

        return manufacturer + " " + model;
    }

    public static String getDeviceType() {
        return makeDeviceType(getDeviceTypeCode(), getBuildVersion(), getDeviceModel(), getDeviceId());
    }

    public static String getDeviceTypeCode() {
        // TV UI mode takes priority over the installer check.
        if (isTV()) {
            return "820";
        }
        PackageManager packageManager = ContextUtil.getApplicationContext().getPackageManager();
        String installer = packageManager.getInstallerPackageName(ContextUtil.getApplicationContext().getPackageName());
        // Any other installer, or a null one, keeps the default code.
        String deviceTypeCode = "800";
        if ("com.sec.android.app.samsungapps".equalsIgnoreCase(installer)) {
            deviceTypeCode = "810";
        }
        return deviceTypeCode;
    }

    private static void getDisplaySize(Display defaultDisplay, Point outPoint) {
        // getRealSize reports the whole display, including areas taken by system bars.
        defaultDisplay.getRealSize(outPoint);
    }

    public static String getFormattedDeviceId() {
        // Computed once per process and kept in sDeviceID, so later calls return the same text.
        if (sDeviceID == null) {
            String deviceId = getDeviceId() + "0000000000000000";// pads the id with 16 zeros before the dashes are inserted
            StringBuilder sb = new StringBuilder(deviceId);
            // Dashes go in from the highest index down so each insert leaves the lower positions
            // unshifted; a 16-character id plus 16 zeros yields 32 characters grouped 8-4-4-4-12.
            sb.insert(20, "-");
            sb.insert(16, "-");
            sb.insert(12, "-");
            sb.insert(8, "-");
            sDeviceID = sb.toString();
        }
        return sDeviceID;
    }

    public static int getNumberOfCarouselColumns(Context context) {
        int portOrLand = context.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, uses the landscape count.
        if (portOrLand == Configuration.ORIENTATION_PORTRAIT) {
            return COLUMNS_CAROUSEL_PORT;
        } else {
            return COLUMNS_CAROUSEL_LAND;
        }
    }

    public static int getNumberOfColumns(Context context) {
        int portOrLand = context.getResources().getConfiguration().orientation;
        if (isTablet(context)) {
            // A tablet in portrait gets 4 columns; a phone in landscape gets 5.
            if (portOrLand == Configuration.ORIENTATION_PORTRAIT) {
                return COLUMNS_TABLET_PORT;
            } else {
                return COLUMNS_TABLET_LAND;
            }
        } else {
            if (portOrLand == Configuration.ORIENTATION_PORTRAIT) {
                return COLUMNS_PHONE_PORT;
            } else {
                return COLUMNS_PHONE_LAND;
            }
        }
    }

    /**
     * Source the actual device resolution depending on the API Level of the android device
     *
     * There is an edge case where devices have been changed to a different resolution (usually downgraded)
     * specifically Android TV devices. If we use {@link WindowManager#getDefaultDisplay()} to get
     * the height and width values of the device, then the app may enable options that the device
     * can not support
     *
     * @param context to get the screen resolution
     * @return the screen resolution (i.e. 1920x1080)
     */
    public static Point getPhysicalDisplaySize(Context context) {
        String manufacturer = Util.MANUFACTURER;
        String model = Util.MODEL;
        if (model == null) {
            model = "";
        }
        // Special cases apply only below SDK 25; newer devices go straight to the real display
        // size.
        if (Util.SDK_INT < 25) {
            // Workaround for missing 4K support on older TVs
            if ("Sony".equals(manufacturer) &&
                    model.startsWith("BRAVIA") && context.getPackageManager().hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
                return new Point(3840, 2160);
            } else if (("NVIDIA".equals(manufacturer) && model.contains("SHIELD")) ||
                    ("Xiaomi".equals(manufacturer) && model.contains("MIBOX3"))) {
                // NVIDIA Shield and Mi Box 3: read the real display size from the sys.display-size system property.
                String sysDisplaySize = null;

                // Sample values: 1920x1080, 3840x2160, etc.
                try {
                    // SystemProperties is not in the public SDK, so it is reached by reflection;
                    // any failure is logged and leaves sysDisplaySize null.
                    Class<?> clazz = Class.forName("android.os.SystemProperties");
                    Method method = clazz.getMethod("get", String.class);
                    sysDisplaySize = (String) method.invoke(clazz, "sys.display-size");
                } catch (Exception e) {
                    Logout.e(TAG, "Failed to read sys.display-size", e);
                }

                // If failed to read sys.display-size, fail over to using default overload of
                // WindowManager.getDefaultDisplay()
                if (!TextUtils.isEmpty(sysDisplaySize)) {
                    try {
                        // Expects WIDTHxHEIGHT; anything other than two positive integers is
                        // logged below and falls back to the real display size.
                        String[] values = sysDisplaySize.trim().split("x");
                        if (values.length == 2) {

                            int width = Integer.parseInt(values[0]);
                            int height = Integer.parseInt(values[1]);

                            if (width > 0 && height > 0) {
                                return new Point(width, height);
                            }
                        }
                    } catch(NumberFormatException e){
                        // do nothing
                    }
                    Logout.e(TAG, "Invalid sys.display-size: " + sysDisplaySize);
                }
            }
        }

        // Reached by newer SDKs, other devices and any unusable property value.
        @SuppressWarnings("ConstantConditions")
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        DeviceUtils.getDisplaySize(defaultDisplay, displaySize);
        return displaySize;
    }

    public static boolean hasSpaceToDownload() {
        boolean hasSpace = false;
        File storageLocation = ExternalStorage.getExternalFilesDir();
        // A missing or absent external files directory gives false.
        if (storageLocation != null && storageLocation.exists()) {
            hasSpace = storageLocation.getFreeSpace() > ONE_GIGABYTE_IN_BYTES;
        } else {
            Logout.d(TAG, "external path is null or does not exist");
        }
        return hasSpace;
    }

    public static boolean isDeviceOnWifi() {
        ConnectivityManager
                connManager =
                (ConnectivityManager) ContextUtil.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiOn = false;

        if (connManager != null) {
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            // True only when the active network is Wi-Fi; no active network gives false.
            if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiOn = true;
            }
        }

        return isWifiOn;
    }

    public static boolean isTV() {
        boolean isTV = false;
        Context context = ContextUtil.getApplicationContext();
        // A null application context gives false instead of an exception.
        if (context != null) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                isTV = true;
            }
        }
        return isTV;
    }

    public static boolean isTVApp() {
        return !ContextUtil.getApplicationContext().getPackageName().contains("com.cytetec");
    }

    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout, so large and xlarge both count as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    public static boolean isVizio() {
        Map<String, Integer> vizioDevices = new HashMap<>(2);
        vizioDevices.put("VIZIO XR6P10", 1);
        vizioDevices.put("VIZIO XR6M10", 1);
        vizioDevices.put("VIZIO XR6", 1);
        // Exact, case-sensitive match of getDeviceName against the keys.
        return vizioDevices.containsKey(getDeviceName());
    }

    public static boolean isVizioSmartcastLead(String leadId) {
        boolean isSmartcast = false;
        String cookie = UserUtils.getVizioSmartcastCookie();
        if (!"".equals(cookie)) {
            long currentTime = System.currentTimeMillis();
            // The cookie holds a lead id and a millisecond timestamp joined by a pipe;
            // Pattern.quote is needed because split takes a regex, and a bare pipe would match the
            // empty string.
            String[] cookieParts = cookie.split(Pattern.quote("|"));
            if (cookieParts.length == 2) {
                String storedLeadId = cookieParts[0];
                // A non-numeric timestamp or limit throws NumberFormatException out of this
                // method.
                long timestamp = Long.valueOf(cookieParts[1]);
                String limit = BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_VIZIO_SMARTCAST_TIMELIMIT_MIN");
                // With no configured limit the window is 0, so a cookie stamped at or before now
                // never matches.
                int timeLimitMin = 0;
                if (limit != null) {
                    timeLimitMin = Integer.valueOf(limit);
                }
                // Matches when the stored lead equals leadId ignoring case and the cookie is
                // younger than the limit: a limit of 30 allows 1,800,000 ms; a null leadId never
                // matches.
                if (storedLeadId.equalsIgnoreCase(leadId) && (currentTime - timestamp < timeLimitMin * 60 * 1000)) {
                    isSmartcast = true;
                }
            }
        }
        return isSmartcast;
    }

    public static String makeDeviceType(String deviceTypeCode, String versionName, String deviceModel, String deviceId) {
        // Positional formatting; a null argument prints as null.
        return String.format(DEVICE_TYPE, deviceTypeCode, versionName, deviceModel, deviceId);
    }

    /**
     * Uses the device type code 311 on all Vizio TVs, or for a lead that has a recent Vizio SmartCast
     * cookie, even when the app runs on a non Vizio device
     * @return the device type string
     */
    public static String getDeviceType(@Nullable String leadId) {
        return makeDeviceType(getDeviceTypeCode(leadId), getBuildVersion(), getDeviceModel(), getDeviceId());
    }

    /**
     * see {@link #getDeviceType(String)}
     * @return the device type code
     */
    public static String getDeviceTypeCode(@Nullable String leadId) {
        // The device-name check runs first and skips the cookie read when it matches.
        if (isVizio() || isVizioSmartcastLead(leadId)) {
            return "311";
        }
        return getDeviceTypeCode();
    }

    private static String sDeviceID;
}
