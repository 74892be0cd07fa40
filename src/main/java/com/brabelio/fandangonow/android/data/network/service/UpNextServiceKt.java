/*
 * Holds private path prefixes for two up-next endpoints.
 */
package com.brabelio.fandangonow.android.data.network.service;

public final class UpNextServiceKt {
    private static final String WATCHNOW_PREFIX = "/upnext/v1/watchnow/";
    private static final String AUTO_PLAY_PREFIX = "/upnext/v1/autoplay/";
}
