/*
 * Three image formats, PNG, JPG and JPEG, kept as separate constants.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum ImageType {
	PNG,
	JPG,
	JPEG;
}
