/*
 * Six playback events: PLAY, PAUSE, REW, FF, EXIT and RESUME.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum PlaybackEventType {
	PLAY, 
	PAUSE, 
	REW, 
	FF, 
	EXIT, 
	RESUME
}
