/*
 * Adds an UNCAUGHT_EXCEPTION key constant beside the RESULT key inherited from IntentKey.
 */
package com.cytetec.mgodataaccess.model.intent;

public class HardExceptionIntentKey extends IntentKey {
	public static final String UNCAUGHT_EXCEPTION = "UNCAUGHT_EXCEPTION";
}
