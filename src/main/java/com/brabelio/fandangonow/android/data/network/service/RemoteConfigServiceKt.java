/*
 * Holds request result codes, a response key and two path formats; the TV format takes a base
 * address before the placement value.
 */
package com.brabelio.fandangonow.android.data.network.service;

public final class RemoteConfigServiceKt {
    public static final int REQUEST_ERROR = 0;
    public static final int REQUEST_SUCCESS = 1;
    public static final String RESPONSE = "RESPONSE";
    private static final String REMOTE_CONFIG_PATH = "/v3/placements/%s/content";
    private static final String TV_REMOTE_CONFIG_PATH = "%s/v3/placements/%s/content";
}
