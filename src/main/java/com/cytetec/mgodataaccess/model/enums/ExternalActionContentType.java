/*
 * Two content kinds for external actions, VOD and TRAILER.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum ExternalActionContentType {
	VOD,
	TRAILER
}
