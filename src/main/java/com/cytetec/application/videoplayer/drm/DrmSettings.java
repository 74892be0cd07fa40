/*
 * Mutable holder of the four strings of a Widevine classic licence request, each with a plain
 * getter and setter. A new instance has all four null until they are set.
 */
package com.cytetec.application.videoplayer.drm;

/**
 * The settings of a Widevine classic licence request.
 */
public class DrmSettings {
    private String deviceId;
    private String mimeType;
    /**
     * Licence server address as given. Nothing here checks its form.
     */
    private String serverUri;
    private String portalName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }
}
