/*
 * Adds an ERROR key constant beside the RESULT key inherited from IntentKey.
 */
package com.cytetec.mgodataaccess.model.intent;

public class ErrorKey extends IntentKey {
	public static final String ERROR = "ERROR";
}
