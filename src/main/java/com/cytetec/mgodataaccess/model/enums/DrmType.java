/*
 * Four DRM values: WIDEVINE, HLS and PLAYREADY, with NONE declared last.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum DrmType {
	WIDEVINE, HLS, PLAYREADY, NONE
}
