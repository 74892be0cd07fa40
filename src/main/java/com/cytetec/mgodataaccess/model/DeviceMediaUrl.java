/*
 * Maps one media URL entry of a response through Gson. Definition and DRM type arrive as raw
 * strings and become enums only when their getters first run. A missing or unknown value is
 * therefore logged and replaced by SD or WIDEVINE instead of failing the parse. The viewing
 * position is stored in seconds and returned in milliseconds, while fallback URLs and media
 * settings pass through unchanged.
 */
package com.cytetec.mgodataaccess.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.cytetec.mgodataaccess.model.enums.DefinitionType;
import com.cytetec.mgodataaccess.model.enums.DrmType;

import java.util.ArrayList;

public class DeviceMediaUrl extends BaseMgoObject
{

    // Raw values from the response are parsed lazily so invalid values can be logged
    private DefinitionType internalDefinition;
    private DrmType internalDrmType;
    @SerializedName("definition")
    private String retDefinition;

    @SerializedName("drmType")
    private String retDrmType;

    @SerializedName("url")
    private String url;

    private ArrayList<FallbackUrl> fallback_urls;

    @SerializedName("settings")
    private DeviceMediaSettings deviceMediaSettings;

    @SerializedName("position")
    private long viewPosition = 0;  //in seconds.  It should be converted to MS in getViewPosition

    public DefinitionType getDefinition()
    {
        // Parsing happens once; after the first call the cached enum is returned, even when it
        // came from the fallback.
        if(internalDefinition == null)
        {
            if(retDefinition == null) {
                Log.e(DeviceMediaUrl.class.getSimpleName(), "DATA ERROR in DeviceMediaUrl response.  definition is not set");
                internalDefinition = DefinitionType.SD;
            }
            else
            {
                try
                {
                    // valueOf needs the exact constant name, so a lowercase value such as "sd"
                    // throws and falls back to SD.
                    internalDefinition = DefinitionType.valueOf(retDefinition);
                }
                catch (IllegalArgumentException e)
                {
                    Log.e(DeviceMediaUrl.class.getSimpleName(), "DATA ERROR in DeviceMediaUrl response.  definition is incorrect value:" + retDefinition);
                    internalDefinition = DefinitionType.SD;
                }
            }
        }
        return internalDefinition;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DrmType getDrmType()
    {
        // Same lazy, cached conversion as getDefinition, with WIDEVINE as the fallback for a
        // missing or unmatched drmType.
        if(internalDrmType == null) {
            if (retDrmType == null) {
                Log.e(DeviceMediaUrl.class.getSimpleName(), "DATA ERROR in DeviceMediaUrl response.  drmType is not set");
                internalDrmType = DrmType.WIDEVINE;
            }
            else
            {
                try {
                    internalDrmType = DrmType.valueOf(retDrmType);
                } catch (IllegalArgumentException e) {
                    Log.e(DeviceMediaUrl.class.getSimpleName(), "DATA ERROR in DeviceMediaUrl response.  drmType is incorrect value:" + retDrmType);
                    internalDrmType = DrmType.WIDEVINE;
                }
            }

        }
        return internalDrmType;
    }


    public ArrayList<FallbackUrl> getFallbackUrls()
    {
        // Returns the stored list itself, or null when the response had no fallback URLs.
        return fallback_urls;
    }

    public DeviceMediaSettings getDeviceMediaSettings() {
        return deviceMediaSettings;
    }

    public void setDeviceMediaSettings(DeviceMediaSettings deviceMediaSettings) {
        this.deviceMediaSettings = deviceMediaSettings;
    }

    /**
     * @return returns the elapsed view position in MS
     */
    public long getViewPosition() {
        // Converts seconds to milliseconds: a stored position of 90 returns 90000.
        return viewPosition*1000;
    }

    /**
     * Expects seconds, matching the response field; passing milliseconds here would be multiplied
     * again on read.
     */
    public void setViewPosition(long viewPosition) {
        this.viewPosition = viewPosition;
    }
}
