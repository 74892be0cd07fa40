/*
 * Reports the result of a certificate pinning check to Firebase Analytics. A summary event carries
 * both success flags as the text "true" or "false". Extra events are added only when a check
 * failed: the host name for a failed host check, and the error code for a failed pin check. An
 * exception while reporting goes to Crashlytics and is not rethrown, so the network code that
 * calls this is not interrupted.
 */
package com.brabelio.fandangonow.android.data.network;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.utils.FirebaseAnalyticsUtil;

public final class NetworkLoggerKt {
    public static final void trackCertPinning(String host, boolean hostSuccess, boolean pinheadSuccess, int errorCode) {
        try {
            Bundle event = new Bundle();
            event.putString("cert_pinning_host_success", hostSuccess ? "true" : "false");
            String pinheadResult = pinheadSuccess ? "true" : "false";
            event.putString("cert_pinning_pinhead_success", pinheadResult);
            FirebaseAnalyticsUtil.Companion.getInstance().logCustomEvent("cert_pinning", event);
            if (!hostSuccess) {
                Bundle failedHostEvent = new Bundle();
                // A null host is logged as an empty string so the bundle never holds a null value.
                if (host == null) {
                    host = "";
                }
                failedHostEvent.putString("host", host);
                FirebaseAnalyticsUtil.Companion.getInstance().logCustomEvent("cert_pinning_host_failed", failedHostEvent);
            }

            if (!pinheadSuccess) {
                Bundle failedPinheadEvent = new Bundle();
                // The numeric code is stored as text, so 0 becomes "0".
                failedPinheadEvent.putString("error_code", String.valueOf(errorCode));
                FirebaseAnalyticsUtil.Companion.getInstance().logCustomEvent("cert_pinning_pinhead_failed", failedPinheadEvent);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);

        }
    }
}
