/*
 * Holds the RESULT key constant, which ErrorKey and HardExceptionIntentKey inherit.
 */
package com.cytetec.mgodataaccess.model.intent;

public class IntentKey {
	public static final String RESULT = "RESULT";
}
