/*
 * Runs the splash screen's start-up operation queue directly, without an activity. The first run
 * has the stub server up and the second has it stopped, to check that the sequence succeeds online
 * and that a fresh stored configuration is not fetched again. setUp fixes the build properties,
 * reloads the property file and installs a new AppModule as the AppComponent instance before each
 * test. run() starts a queue and spins the main looper until the queue's completion listener
 * reports a status.
 */
package com.cytetec.application.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.OperationStatus;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.di.AppModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start-up sequence as the splash screen runs it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupSequenceTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setApplicationContext(app);
        BuildConfigUtils.setAppBuildConfigProperties(false, "prod", "upload", "com.cytetec.application", "3.8", 33052);
        BuildConfigUtils.clearAndResetPropFile(null);
        // Gives the queue a dependency component built on this test's application.
        AppComponent.Companion.setInstance(new AppModule(app));
    }

    private static StartupSequenceOperationQueue run() {
        StartupSequenceOperationQueue queue = new StartupSequenceOperationQueue(RuntimeEnvironment.getApplication());
        // A one-element array lets the listener lambda store the result; null means the queue has
        // not finished yet.
        OperationStatus[] status = new OperationStatus[1];
        queue.setOnCompleteListener((operation, result) -> status[0] = result);
        queue.start();
        // Polls for up to 30000 ms, idling the main looper and yielding each round so that other
        // threads can make progress.
        long end = System.currentTimeMillis() + 30000;
        while (status[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Fails here, rather than on a null status later, if the sequence never completes.
        assertNotNull("the sequence did not finish", status[0]);
        return queue;
    }

    @Test
    public void runsWholeSequenceThenFetchesConfigOnlyWhenStale() throws Exception {
        StubServer server = StubServer.start();
        try {
            StartupSequenceOperationQueue queue = run();
            // The queue's error message becomes the failure text if the online run does not
            // succeed.
            assertEquals(queue.getErrorMessage(), OperationStatus.COMPLETED_SUCCESS, queue.getStatus());
            // The identity URL taken from the fetched configuration points at the stub server,
            // which shows the config came from it.
            assertEquals(server.baseUrl() + "/identity", ConfigurationProperties.getIdentity());
            assertNotNull(UserUtils.getCampaignData());
        } finally {
            server.stop();
        }
        // Kept so the offline run can be shown to leave the stored config untouched.
        long fetchedAt = ConfigurationProperties.getUpdateTimestamp();

        // With the server gone the stored config is still fresh, so it is not fetched again; the
        // geo check then fails as a network error (the splash's no-network screen), not as a block.
        StartupSequenceOperationQueue offline = run();
        assertEquals(OperationStatus.COMPLETED_FAILURE, offline.getStatus());
        // The failure is not ERROR_GEO_CHECK, so the splash treats it as a network error.
        assertNotEquals(StartupSequenceOperationQueue.ERROR_GEO_CHECK, offline.getErrorMessage());
        // An unchanged update timestamp shows that no new configuration fetch happened.
        assertEquals(fetchedAt, ConfigurationProperties.getUpdateTimestamp());
    }
}
