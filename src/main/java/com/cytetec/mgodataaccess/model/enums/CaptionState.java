/*
 * Lists three caption states: no captions, captions on and captions off.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum CaptionState {
	NO_CAPTIONS, 
	CAPTIONS_ON,
	CAPTIONS_OFF
}
