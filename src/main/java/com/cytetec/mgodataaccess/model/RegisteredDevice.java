/*
 * Carries a registered device's type, name and native ID details as public fields, each bound by
 * Gson to the snake_case JSON key named in its annotation.
 */
package com.cytetec.mgodataaccess.model;

import com.google.gson.annotations.SerializedName;

public class RegisteredDevice extends BaseMgoObject {
	@SerializedName("device_type")
	public String DeviceType;
	@SerializedName("device_name")
	public String Name;
	@SerializedName("native_device_id")
	public String NativeDeviceId;
	@SerializedName("native_device_id_type")
	public String NativeDeviceIdType;
	@SerializedName("native_device_type")
	public String NativeDeviceType;
}
