/*
 * Static helpers for URL strings: encoding, checking for an http(s) scheme, and building local BIF
 * file paths.
 */
package com.brabelio.fandangonow.android.utils;

import android.net.Uri;

public class UriUtils {

    public static String encode(final String string) {

        try {

            return Uri.encode(string, "UTF-8");

        } catch (Exception e) {

            return "";
        }
    }

    public static boolean isAbsoluteUrl(final String url) {
        return url.matches("^(http[s]?://.+)");
    }

    public static String getLocalBIFPath(final String bifResourceId) {
        return String.format(
            "%s%s%s",
            ExternalStorage.getExternalFilesDir(),
            "/bifs/",
            bifResourceId + ".bif");
    }
}
