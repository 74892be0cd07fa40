/*
 * Caption choices OFF, EN and FR, with OFF at ordinal zero.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum CaptionType {
	OFF, EN, FR
}
