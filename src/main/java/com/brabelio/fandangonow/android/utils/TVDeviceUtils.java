/*
 * Static helpers that classify the TV device running the app and probe its playback capabilities.
 * Device identity comes from Build manufacturer, model and product strings, the build flavor and a
 * few system features; capability checks query the default display's modes and HDR support, the
 * Widevine DRM plugin's reported HDCP level and the HEVC decoder's profiles. is4kAvailable
 * combines a TV check, the display probe and a list of model checks that all route through
 * isManufacturerModel or is4kFireTv. Most probes read the application context from ContextUtil and
 * fall back to false, an empty string or a default value when it is null or a platform call
 * throws, logging exceptions to Crashlytics.
 */
package com.brabelio.fandangonow.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Class used for identifying various types of TV devices.
 */
public class TVDeviceUtils extends DeviceUtils
{
    private static String SAMSUNG_LAUNCHER_PACKAGE = "com.sec.android.app.samsungapps";
    private static String sDeviceID = null;
    /**
     * Manufacturer constants are compared ignoring case, but isManufacturerModel matches model
     * constants as case-sensitive substrings of Build.MODEL, so their case matters.
     */
    private static final String NVIDIA_SHIELD_MODEL = "SHIELD";
    private static final String NVIDIA_SHIELD_MANUFACTURER = "NVIDIA";

    private static final String SONY_SHIELD_MANUFACTURER = "SONY";

    private static final String HISENSE_SHIELD_MANUFACTURER = "HISENSE";

    private static final String XIAOMI_SHIELD_MANUFACTURER = "XIAOMI";
    private static final String XIAOMI_SHIELD_MODEL = "MIBOX";

    private static final String PORTALTV_MANUFACTURER = "Facebook";
    public static final String PORTALTV_MODEL = "PortalTV";

    public static final String OCULUS_MANUFACTURER = "OCULUS";

    private static final String FIRETV_MANUFACTURER = "Amazon";
    private static final String FIRETV_MODEL_CUBE = "AFTA";
    private static final String FIRETV_MODEL_4K_STICK = "AFTMM";
    private static final String FIRETV_MODEL_3RD_GEN = "AFTN";
    private static final String FIRETV_MODEL_4K_ELEMENT_2017 = "AFTRS";
    private static final String FIRETV_MODEL_4K_TOSHIBA_2018 = "AFTKMST12";
    private static final String FIRETV_MODEL_4K_INSIGNIA_2018 = "AFTJMST12";

    private static final String OCULUS_GO_MODEL = "Pacific";

    /**
     * Returned by getNativeDeviceTypeName: the headset name when the manufacturer matches
     * OCULUS_MANUFACTURER, otherwise the TV name.
     */
    public static final String ANDROIDTV_NATIVE_DEVICE_TYPE_NAME = "tv";
    public static final String OCULUS_NATIVE_DEVICE_TYPE_NAME = "vr-headset";

    /**
     * Chosen by getDevicePageName from the manufacturer alone; the model is never consulted.
     */
    public static final String ANDROIDTV_DEVICE_PAGE_NAME = "ANDROID TV";
    public static final String FIRETV_DEVICE_PAGE_NAME = "FIRE TV";
    public static final String OCULUS_DEVICE_PAGE_NAME = "OCULUS";
    public static final String PORTALTV_DEVICE_PAGE_NAME = "FACEBOOK PORTAL TV";

    /**
     * Holds only static helpers, so no instances are made.
     */
    private TVDeviceUtils()
    {
    }

    /**
     * Checks that this is a TV with a 4k display and a 4k enabled model.
     */
    public static boolean is4kAvailable()
    {
        // isTV() runs first, so the display and model probes, which touch system services, run
        // only when it passes.
        return (isTV() && is4kDisplay() && is4kEnabledModel());
    }

    private static boolean is4kDisplay() {
        Context context = ContextUtil.getApplicationContext();
        // The current display mode counts as 4k when it is at least 2160 pixels tall: a 3840x2160
        // mode gives y = 2160 and true, a 1920x1080 mode gives false and moves to the HDR
        // fallback. A null context leaves the result false.
        boolean is4kDisplay = context != null ? Util.getCurrentDisplayModeSize(context).y >= 2160 : false;
        // On API 26 and later an HDR-capable default display is also treated as 4k even when the
        // current mode is under 2160 lines; this is consulted only after the height test failed.
        if (!is4kDisplay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                is4kDisplay = windowManager.getDefaultDisplay().isHdr();
            }
        }


        return is4kDisplay;
    }


    private static boolean is4kEnabledModel()
    {
        // Any one check is enough. is4kFireTv is the broadest: it also passes on any manufacturer
        // whose display offers a 2160-line mode.
        return (isNvidiaShield() || isSony() || isHisense() || isXiaomiMibox() || is4kFireTv() || isPortalTv());
    }

    public static boolean isSony()
    {
        // A null model makes isManufacturerModel compare the manufacturer only, so every model
        // from that maker qualifies.
        return (isManufacturerModel(SONY_SHIELD_MANUFACTURER, null));
    }

    public static boolean isHisense()
    {
        return (isManufacturerModel(HISENSE_SHIELD_MANUFACTURER, null));
    }

    public static boolean isXiaomiMibox()
    {
        // The model test is a substring match, so any Build.MODEL containing the constant, such as
        // a longer variant name, also passes.
        return (isManufacturerModel(XIAOMI_SHIELD_MANUFACTURER, XIAOMI_SHIELD_MODEL));
    }

    public static boolean isPortalTv()
    {
        return isManufacturerModel(PORTALTV_MANUFACTURER, PORTALTV_MODEL);
    }


    public static boolean isPortaltvFlavor()
    {
        // Compares the build flavor, not the hardware, so the result is fixed per APK variant and
        // independent of isPortalTv.
        return isFlavor("portaltv");
    }

    public static boolean isNvidiaShield()
    {
        return (isManufacturerModel(NVIDIA_SHIELD_MANUFACTURER, NVIDIA_SHIELD_MODEL));
    }

    public static boolean isOculusGo()
    {
        return (isManufacturerModel(OCULUS_MANUFACTURER, OCULUS_GO_MODEL));
    }

    public static boolean isOculusDevice()
    {
        // Matches every model from the manufacturer, whereas isOculusGo also requires the model
        // substring.
        return (isManufacturerModel(OCULUS_MANUFACTURER, null));
    }

    /**
     * meetsHdcpStandardForUHD4k checks whether the device may play back a 4k stream.
     * @return true if the device is not HDCP connected or reports HDCP 2.2, otherwise false.
     */

    public static boolean meetsHdcpStandardForUHD4k()
    {
        // True when the device is not connected, or when connected and reporting HDCP_2_2. Each
        // getHdcpLevel call opens a fresh MediaDrm session, so this makes two of them per call.
        boolean isConnectedDevice = TVDeviceUtils.isConnectedDevice();
        return (isConnectedDevice && getHdcpLevel().equals(HdcpStates.HDCP_2_2)) || !isConnectedDevice;
    }

    /**
     * isManufacturerModel is a utility function to check for a TV build from a certain manufacturer and optionally a model name.
     * @param  manufacturer is the Android Build.MANUFACTURER of this device
     * @param  model is the Android Build.MODEL of this device
     * @return TRUE if both the manufacturer (and optionally the model and) are equal to this device. Otherwise, FALSE.
     */
    public static boolean isManufacturerModel(@NonNull String manufacturer, String model)
    {
        // Manufacturer equality ignores case; the model is a case-sensitive substring test, and a
        // null or empty model skips it. For example model "ABC" matches Build.MODEL "ABC2" but not
        // "abc2".
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer) &&
                (TextUtils.isEmpty(model) || Build.MODEL.contains(model));
    }

    public static boolean isConnectedDevice()
    {
        // Any value other than DISCONNECTED counts as connected, including the default string
        // getHdcpLevel returns when Widevine is unsupported or the property read failed.
        return !getHdcpLevel().equals(HdcpStates.DISCONNECTED);
    }

    @SuppressLint("WrongConstant")
    public static String getHdcpLevel()
    {
        // Kept as the result when the Widevine scheme is unsupported or creating the MediaDrm or
        // reading the property throws.
        String hdcpLevel = "nonWideVine";
        if (MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID))
        {
            MediaDrm mediaDrm = null;
            try
            {
                mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
                // The property is read as the string the DRM plugin reports and passed back
                // unchanged for callers to compare against HdcpStates values.
                hdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
            }
            catch (Exception e)
            {
                // Failures are only logged, so callers always receive a string and never see the
                // exception.
                Crashlytics.logException(e);
            }
            finally
            {
                // Released in finally so the DRM session is freed whether the property read
                // succeeded or threw.
                if (mediaDrm != null)
                {
                    mediaDrm.release();
                }
            }
        }
        return hdcpLevel;
    }

    /**
     * is4kFireTv checks whether the default display supports a 2160p mode, or the device
     * is an Amazon AFTS model.
     *
     * @return TRUE if a 2160p mode is supported or the manufacturer is AMAZON and the model is AFTS.
     */
    public static boolean is4kFireTv()
    {
        boolean has4kOrGreaterMode = false;
        // Display modes are only queryable from API 23; on older devices or with no context or
        // window manager the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            Context context = ContextUtil.getApplicationContext();
            if (context != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    Display.Mode[] supportedModes = defaultDisplay.getSupportedModes();
                    for (Display.Mode mode : supportedModes) {
                        // Only an exact 2160-line physical height sets the flag; a taller mode
                        // does not. The loop keeps going after a hit, which leaves the result
                        // unchanged.
                        if(mode.getPhysicalHeight() == 2160){
                            has4kOrGreaterMode = true;
                        }
                    }
                }
            }
        }
        // Without a matching mode, only the manufacturer plus an exact, case-insensitive model of
        // "AFTS" passes, stricter than the substring test in isManufacturerModel.
        return has4kOrGreaterMode || (Build.MANUFACTURER.equalsIgnoreCase(FIRETV_MANUFACTURER) && Build.MODEL.equalsIgnoreCase("AFTS"));
    }

    public static boolean isAmazon()
    {
        Context applicationContext = ContextUtil.getApplicationContext();
        // Either the system feature or the manufacturer with a model starting with "AFT" is
        // enough; the manufacturer test ignores case, while the model prefix test does not.
        return (applicationContext.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"))
                || (Build.MANUFACTURER.equalsIgnoreCase(FIRETV_MANUFACTURER.toUpperCase()) && Build.MODEL.startsWith("AFT"));
    }

    public static boolean isAirTV()
    {
        // Both the manufacturer and Build.PRODUCT, not Build.MODEL, must match, each ignoring
        // case.
        return "Technicolor".equalsIgnoreCase(Build.MANUFACTURER)
                && "uiw4010ech".equalsIgnoreCase(Build.PRODUCT);
    }

    public static boolean isFlavor(String flavor) {
        // The build-time flavor string is compared ignoring case, so "Oculus" and "oculus" behave
        // alike.
        return AppBuildConfig.FLAVOR_device.equalsIgnoreCase(flavor);
    }

    public static String getDevicePageName()
    {
        String devicePageName;
        // Only an exact case-insensitive manufacturer match selects a specific page name; every
        // other manufacturer falls through to the generic TV name.
        if (Build.MANUFACTURER.equalsIgnoreCase(OCULUS_MANUFACTURER))
            devicePageName = OCULUS_DEVICE_PAGE_NAME;
        else if (Build.MANUFACTURER.equalsIgnoreCase(FIRETV_MANUFACTURER))
            devicePageName = FIRETV_DEVICE_PAGE_NAME;
        else if (Build.MANUFACTURER.equalsIgnoreCase(PORTALTV_MANUFACTURER))
            devicePageName = PORTALTV_DEVICE_PAGE_NAME;
        else
            devicePageName = ANDROIDTV_DEVICE_PAGE_NAME;
        return devicePageName;
    }

    public static String getDeviceTypeCode()
    {
        // The DeviceUtils qualifier in the final branch is required: this class declares its own
        // static getDeviceTypeCode that hides the parent's, so an unqualified call would recurse
        // here.
        String deviceTypeCode;
        // The first matching branch wins: the flavor test precedes all hardware tests, so that APK
        // reports its code on any device, and isAmazon is checked before isIMAX and isPortalTv.
        if(isOculusFlavor())
            deviceTypeCode = "821";
        else if (isAmazon())
            deviceTypeCode = "822";
        else if(isIMAX()){
            deviceTypeCode = "823";
        }
        else if (isPortalTv())
            deviceTypeCode = "824";
        else
            deviceTypeCode = DeviceUtils.getDeviceTypeCode();
        return deviceTypeCode;
    }

    public static boolean isIMAX()
    {
        // Decided by user state held in UserUtils rather than by Build values.
        return UserUtils.isImax();
    }

    /**
     * Reads the IMAX model name from the system properties.
     * @return the model name, or an empty string if it could not be read
     */
    public static String getImaxModel(WeakReference<Context> contextReference)
    {
        String model;
        try
        {
            // Loads the platform's SystemProperties class by reflection through the application
            // class loader and calls its static get method; the class object passed as receiver is
            // ignored for a static call.
            Class<?> systemProperties = ContextUtil.getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
            model = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.svp.modelname");
        }
        catch (Exception e)
        {
            // Any failure, such as a missing class or method or a null context, is logged and
            // yields an empty string.
            Crashlytics.logException(e);
            model = "";
        }
        return model;
    }

    public static String getNativeDeviceTypeName()
    {
        // Same test as isOculusDevice: any model from that manufacturer gets the headset name.
        return isManufacturerModel(OCULUS_MANUFACTURER, null) ? OCULUS_NATIVE_DEVICE_TYPE_NAME : ANDROIDTV_NATIVE_DEVICE_TYPE_NAME;
    }

    public static boolean is3dAvailable()
    {
        // 3D support follows the build flavor only, with no hardware check.
        return isOculusFlavor();
    }

    public static boolean isOculusFlavor() {
        return isFlavor("oculus");
    }

    /**
     * isIntelLollipop - check for this device running Lollipop or later and supporting the x86 ABI.
     * @return true if the device is Lollipop or later and supports x86
     */
    public static boolean isIntelLollipop()
    {
        boolean result = false;
        // Build.SUPPORTED_ABIS exists only from API 21, so older devices return false. The match
        // is exact, so a device listing only "x86_64" does not count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            for (String abi : Build.SUPPORTED_ABIS)
            {
                if ("x86".equals(abi))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * isHDR10Supported - checks whether the HEVC decoder reports the HDR10 profile.
     * @return true if HDR10 decoding is supported
     */
    public static boolean isHDR10Supported()
    {
        boolean isHDR10Supported = false;

        MediaFormat mediaFormat = new MediaFormat();
        // Only the MIME type is set, so findDecoderForFormat returns any HEVC decoder regardless
        // of resolution, or null when none exists, which leaves the result false.
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_HEVC);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String codecName = mediaCodecList.findDecoderForFormat(mediaFormat);
        if (!TextUtils.isEmpty(codecName))
        {
            MediaCodec mediaCodec = null;
            try
            {
                mediaCodec = MediaCodec.createByCodecName(codecName);
                // Every supported type of that one decoder is scanned for a Main10 HDR10 profile
                // level; the first hit releases the codec and returns true at once.
                for (String type : mediaCodec.getCodecInfo().getSupportedTypes())
                {
                    if (!TextUtils.isEmpty(type))
                    {
                        MediaCodecInfo.CodecCapabilities capabilities = mediaCodec.getCodecInfo().getCapabilitiesForType(type);
                        for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels)
                        {
                            if (level.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10)
                            {
                                isHDR10Supported = true;
                                mediaCodec.release();
                                return isHDR10Supported;
                            }
                        }
                    }
                }
                // Reached when no HDR10 profile was found, so the codec is released and false is
                // returned.
                mediaCodec.release();
            }
            catch (IOException | MediaCodec.CodecException e)
            {
                // Creation failures are logged and the method returns false.
                Crashlytics.logException(e);
            }
        }
        return isHDR10Supported;
    }

    /**
     * isHDRAvailable - checks whether the default display supports HDR.
     * @return true if the display supports HDR10, Dolby Vision or HLG
     */
    public static boolean isHDRAvailable()
    {
        // Stays false for a null context, or a missing window manager or display, and on API
        // levels below 24.
        boolean isHdrAvailable = false;
        Context context = ContextUtil.getApplicationContext();
        if (context != null)
        {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (windowManager != null)
            {
                display = windowManager.getDefaultDisplay();
            }
            // API 26 and later ask the display directly; API 24 and 25 scan its HDR capability
            // list and accept any of the three listed types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                isHdrAvailable = display != null && display.isHdr();
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && display != null)
            {
                for (int hdrType : display.getHdrCapabilities().getSupportedHdrTypes())
                {
                    if (hdrType == Display.HdrCapabilities.HDR_TYPE_HDR10
                            || hdrType == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION
                            || hdrType == Display.HdrCapabilities.HDR_TYPE_HLG)
                    {
                        isHdrAvailable = true;
                        break;
                    }
                }
            }
        }
        return isHdrAvailable;
    }

    /**
     * isTalkBackEnabled -checks if talkBack feature is enabled on tvs
     */
    public static boolean isTalkBackEnabled(Context context)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both accessibility and touch exploration must be enabled; a missing service gives false.
        return accessibilityManager != null &&
                accessibilityManager.isEnabled() &&
                accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * getBuildVersion -get the current version of an app.
     * @return String - version name
     */
    public static String getBuildVersion() {
        // Returned when the package lookup throws, for example with a null context or an unknown
        // package name.
        String version = "N/A";
        try {
            version = ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(ContextUtil.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * getBuildVersionCode -Returns the version code of the application, as found in the version attribute of the <manifest> tag
     * @return int - version code
     */
    public static int getBuildVersionCode() {
        // Stays 0 when the lookup throws, so callers cannot tell a failure from a real code of 0.
        int versionCode = 0;
        try {
            versionCode = ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(ContextUtil.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    public static int getCarouselColumnWidth(Context context) {
        int columnWidth;
        // Width comes from the system-wide display metrics, not from the passed context; the
        // context is used only for orientation.
        columnWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Halved in every orientation other than portrait, including undefined: a 1920-pixel
        // landscape width gives 960.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            columnWidth = columnWidth / 2;
        }

        return columnWidth;
    }

    private static String flagsToString(int flags) {
        // Appends ", FLAG_NAME" for each set bit in a fixed order, so the text keeps a leading
        // separator and zero flags give an empty string.
        StringBuilder sb = new StringBuilder();
        if ((flags & Display.FLAG_SECURE) != 0) {
            sb.append(", FLAG_SECURE");
        }
        if ((flags & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0) {
            sb.append(", FLAG_SUPPORTS_PROTECTED_BUFFERS");
        }
        if ((flags & Display.FLAG_PRIVATE) != 0) {
            sb.append(", FLAG_PRIVATE");
        }
        if ((flags & Display.FLAG_PRESENTATION) != 0) {
            sb.append(", FLAG_PRESENTATION");
        }
        if ((flags & Display.FLAG_ROUND) != 0) {
            sb.append(", FLAG_ROUND");
        }

        return sb.toString();
    }

    public static String getDeviceDpiAsString(Context context)
    {
        String deviceDpiAsString;

        // A null context yields an empty string rather than a density label.
        if (context != null)
        {

            Configuration configuration = context.getResources().getConfiguration();
            // Only exact densityDpi values match a case; intermediate densities such as 420 fall
            // to the default, giving "UNDEFINED OR NOT FOUND. DensityDpi = 420".
            switch (configuration.densityDpi)
            {
                case 213:
                {
                    deviceDpiAsString = "TV"; // 213 is the TV density
                    break;
                }
                case DisplayMetrics.DENSITY_LOW:
                {
                    deviceDpiAsString = "LDPI";
                    break;
                }
                case DisplayMetrics.DENSITY_MEDIUM:
                {
                    deviceDpiAsString = "MDPI";
                    break;
                }
                case DisplayMetrics.DENSITY_HIGH:
                {
                    deviceDpiAsString = "HDPI";
                    break;
                }
                case DisplayMetrics.DENSITY_XHIGH:
                {
                    deviceDpiAsString = "XHDPI";
                    break;
                }
                case DisplayMetrics.DENSITY_XXHIGH:
                {
                    deviceDpiAsString = "XXHDPI";
                    break;
                }
                case DisplayMetrics.DENSITY_XXXHIGH:
                {
                    deviceDpiAsString = "XXXHDPI";
                    break;
                }
                default:
                {
                    deviceDpiAsString = "UNDEFINED OR NOT FOUND. DensityDpi = " + configuration.densityDpi;
                }
            }
        }
        else
        {
            deviceDpiAsString = "";
        }

        return deviceDpiAsString;
    }
}
