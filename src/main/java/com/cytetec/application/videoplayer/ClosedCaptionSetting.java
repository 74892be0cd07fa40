package com.cytetec.application.videoplayer;

/**
 * Three closed-caption states: turned on, turned off, or not available.
 */
public enum ClosedCaptionSetting {
    ON,
    OFF,
    UNAVAILABLE
}
