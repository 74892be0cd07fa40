package com.cytetec.mgodataaccess.model.notifications;

/**
 * Plain holder for device registration values. It is neither Parcelable nor Serializable.
 */
public class NotificationDeviceRegistration {

    private String deviceId;

    private String msgRegKey;

    private String deviceType;

    private String mgoRegistrationId;

    private String xMgoDeviceKey;
    
    private String appVersion;

    /**
     * Instantiates a new NotificationDeviceRegistration.
     */
    public NotificationDeviceRegistration() {

    }

    /**
     * Instantiates a new NotificationDeviceRegistration providing the required properties.
     *
     * @param deviceId            the deviceId
     * @param deviceType          the deviceType
     * @param mgoRegistrationId   the mgoRegistrationId
     * @param msgRegKey           the MessageRegistrationKey
     * @param xMgoDeviceKey       the xMgoDeviceKey
     * @param appVersion          the appVersion
     */
    public NotificationDeviceRegistration(String deviceId, String msgRegKey, String deviceType, String appVersion, String mgoRegistrationId, String xMgoDeviceKey) {
        // The arguments are deviceId, msgRegKey, deviceType, appVersion, mgoRegistrationId,
        // xMgoDeviceKey in that order. All are Strings, so a swapped pair still compiles.
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.mgoRegistrationId = mgoRegistrationId;
        this.msgRegKey = msgRegKey;
        this.xMgoDeviceKey = xMgoDeviceKey;
        this.appVersion = appVersion;

    }

    /**
     * Returns the deviceId property
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the deviceId property
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the msgRegKey property
     */
    public String getMsgRegKey() {
        return msgRegKey;
    }

    /**
     * Sets the msgRegKey property
     */
    public void setMsgRegKey(String msgRegKey) {
        this.msgRegKey = msgRegKey;
    }

    /**
     * Returns the deviceType property
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Sets the deviceType property
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the mgoRegistrationId property
     */
    public String getMgoRegistrationId() {
        return mgoRegistrationId;
    }

    /**
     * Sets the mgoRegistrationId property
     */
    public void setMgoRegistrationId(String mgoRegistrationId) {
        this.mgoRegistrationId = mgoRegistrationId;
    }


    /**
     * Returns the xMgoDeviceKey property
     */
    public String getxMgoDeviceKey() {
        return xMgoDeviceKey;
    }

    /**
     * Sets the xMgoDeviceKey property
     */
    public void setxMgoDeviceKey(String xMgoDeviceKey) {
        this.xMgoDeviceKey = xMgoDeviceKey;
    }


    /**
     * Returns the appVersion property
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Sets the appVersion property
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
