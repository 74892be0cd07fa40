package com.cytetec.mgodataaccess.model.enums;

/**
 * Possible types of which a grant type can be acquired
 * 
 */
public enum GrantType {
	MGO_IDM_SESSIONID,
	REFRESH_TOKEN,
	ADD_AND_REGISTER_DEVICE,
	/**
	 * The trailing comma after the last constant is legal Java syntax.
	 */
	SWITCH_PROFILE,
}
