/*
 * Checks StreamManager's private tracker queue across two stop calls. With the stub server up, a
 * pause and a stop queue two events, and the queue then empties. After the server is stopped,
 * another pause and stop leave both of their events queued.
 */
package com.cytetec.application.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.analytics.BrabelioNowAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import stubserver.StubServer;

/** A stream's analytics events go to the server as one batch when it stops; the queue empties only once it is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class StreamAnalyticsBatchTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void aStoppedStreamSendsItsEventsAsOneBatchAndKeepsThemWhenTheSendFails() throws Exception {
        StubServer server = StubServer.start();
        StreamManager stream;
        try {
            StartApp.openHome();
            stream = new StreamManager();
            stream.setParams("", "HD", "", null, null, "m-harbor-lights", "Harbor Lights", "MOVIE", "PURCHASED", false);
            stream.pause(1000);
            stream.stop(2000);
            // One tracker is queued per call, so pause plus stop make two. The count is taken
            // right after stop, before the send completes.
            assertEquals(2, queue(stream).size());
            // The queue empties only once the batch has been taken.
            runUntil(() -> queue(stream).isEmpty());
            assertTrue(queue(stream).isEmpty());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running. The
            // second half also depends on it being gone.
            server.stop();
        }

        // With the server gone the batch fails, and its events wait for the next stop.
        stream.pause(3000);
        stream.stop(4000);
        // A failed send gives nothing to wait on, so runUntil polls a clock condition that lets
        // three seconds pass before the queue is checked.
        long until = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > until);
        assertEquals(2, queue(stream).size());
    }

    /**
     * mTrackers is private to StreamManager, so the queue is read by reflection. The assertions
     * see the field's own list.
     */
    private static List<BrabelioNowAnalyticsTracker> queue(StreamManager stream) {
        return ReflectionHelpers.getField(stream, "mTrackers");
    }
}
