package com.brabelio.fandangonow.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brabelio.fandangonow.android.data.network.NetworkLoggerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseAnalyticsUtilTest {

    @Test
    public void failedCertPinningLogsSummaryAndOneEventPerFailedCheck() {
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        NetworkLoggerKt.trackCertPinning(null, false, false, 7);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(3, logs.size());
        assertEquals("cert_pinning Bundle[{cert_pinning_host_success=false, cert_pinning_pinhead_success=false}]", logs.get(0).msg);
        assertEquals("cert_pinning_host_failed Bundle[{host=}]", logs.get(1).msg);
        assertEquals("cert_pinning_pinhead_failed Bundle[{error_code=7}]", logs.get(2).msg);
    }
}
