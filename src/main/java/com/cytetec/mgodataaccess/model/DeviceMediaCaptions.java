package com.cytetec.mgodataaccess.model;

/**
 * Gson model for the "captions" object of the device media settings; no member of it is read yet.
 */
public class DeviceMediaCaptions {
}
