/*
 * Holds string key constants for content, action and URI values, each equal to its own name; it
 * does not extend IntentKey, so it has no RESULT key.
 */
package com.cytetec.mgodataaccess.model.intent;

public class VideoPlayerIntentKey {

    public static final String CONTENT_ID = "CONTENT_ID";
    public static final String CONTENT_TITLE = "CONTENT_TITLE";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ICONIC_SPLASH_URI = "ICONIC_SPLASH_URI";
    public static final String EXTERNAL_URI = "EXTERNAL_URI";
    
}
