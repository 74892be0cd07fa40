/*
 * Eight DRM constants; NONE sits fourth, so its ordinal is 3.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum DrmType {
    WIDEVINE,
    HLS,
    SMOOTH_X,
    NONE,
    DASH,
    DASH_X,
    PLAYREADY,
    DASH_L1
}
