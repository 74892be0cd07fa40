package com.cytetec.application.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.cytetec.application.analytics.trackers.ExceptionHandlingTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerDispatcherTest {

    @Test
    public void trackedExceptionReachesAnalyticsAfterCallerReturns() {
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        new ExceptionHandlingTracker(new IllegalStateException("no licence"), true).track();
        assertTrue(ShadowLog.getLogsForTag("TrackerDispatcher").isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TrackerDispatcher");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("&exd=IllegalStateException: no licence"));
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("&exf=1"));
    }
}
