package com.cytetec.mgodataaccess.model.enums;

/**
 * A value indicating the pre-determined set of endpoints that may compose an
 * environment.
 * 
 */
public enum ServiceEnvironmentType
{
	/**
	 * Each constant selects an environment; renaming one changes which valueOf strings resolve.
	 */
	PROD,
	STG,
	WWW,
	INT,
	DEV
}
