package com.cytetec.application.videoplayer;

/**
 * What the player fragment plays: a trailer, a Widevine classic stream or download, or a Widevine
 * DASH stream or download.
 */
public enum VideoType {
    MP4TRAILER,
    WIDEVINECLASSICSTREAM,
    WIDEVINECLASSICDOWNLOADED,
    WIDEVINEDASH,
    WIDEVINEDASHDOWNLOADED
}
