/*
 * Checks that analytics trackers hand their events to a dispatcher instead of sending them inside
 * track(). The first test watches the dispatcher's log output before and after the main looper
 * runs. The second points the analytics log setting at a local stub server and polls the server's
 * request list until the event arrives. Both tests set the shared application context before
 * tracking anything.
 */
package com.cytetec.application.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.analytics.trackers.ExceptionHandlingTracker;
import com.cytetec.application.analytics.trackers.download.DownloadStartedTracker;
import com.cytetec.mgodataaccess.model.enums.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerDispatcherTest {

    @Test
    public void trackedExceptionReachesAnalyticsAfterCallerReturns() {
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        new ExceptionHandlingTracker(new IllegalStateException("no licence"), true).track();
        // Nothing is logged yet, because the dispatch still waits on the main looper; this shows
        // that track() returned before the event was sent.
        assertTrue(ShadowLog.getLogsForTag("TrackerDispatcher").isEmpty());

        // Running the main looper's pending tasks lets the dispatch happen, after which exactly
        // one log line must exist.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TrackerDispatcher");
        assertEquals(1, logs.size());
        // The logged message carries the exception's class and message under exd, and the flag
        // passed as true shows up as exf=1.
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("&exd=IllegalStateException: no licence"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("&exf=1"));
    }

    @Test
    public void downloadStartedEventReachesTheLogService() throws Exception {
        StubServer server = StubServer.start();
        try {
            ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
            // Fixed build properties and a reload of the property file keep static settings from
            // an earlier test out of this one.
            BuildConfigUtils.setAppBuildConfigProperties(false, "prod", "upload", "com.cytetec.application", "3.8", 33052);
            BuildConfigUtils.clearAndResetPropFile(null);
            // Points the logAnalytics setting at the stub server, so the event goes to its
            // /analytics path.
            UserUtils.setConfiguration("logAnalytics", server.baseUrl() + "/analytics");
            new DownloadStartedTracker("m-harbor-lights", ContentType.MOVIE, "Harbor Lights").track();

            // Polls for up to 10000 ms until the server has recorded the POST with status 200.
            // Each round idles the main looper and then sleeps 50 ms.
            long end = System.currentTimeMillis() + 10000;
            while (!server.requests().contains("POST /analytics/v1/analytics 200") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The server's request list is the failure message, so a failure shows what the server
            // did receive.
            assertTrue(server.requests().toString(), server.requests().contains("POST /analytics/v1/analytics 200"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
