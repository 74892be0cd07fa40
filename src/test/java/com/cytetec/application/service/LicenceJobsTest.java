package com.cytetec.application.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.data.repository.LocalMediaRepo;
import com.cytetec.application.di.AppComponent;
import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import start.DeviceMedia;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import stubserver.StubServer;

/** The licence jobs over stored downloads: the daily job 33 and the start-up's licence refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class LicenceJobsTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        BuildConfigUtils.clearAndResetPropFile(null);
        server = StubServer.start();
        StartApp.openHomeSignedIn();
        DeviceMedia.onWifi();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theDailyJobAsksForTheLicenceOfEachPurchaseOnly() throws Exception {
        store("m-harbor-lights", "Harbor Lights"); // owned
        store("m-paper-moons", "Paper Moons"); // rented

        // The system runs the job the app scheduled.
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(33);
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));

        // The purchase's licence step fetches its manifest and fails (no CDM on the host), which the job logs.
        StartApp.runUntil(() -> logged("download license failure"));
        assertTrue(logged("download license failure"));
        assertTrue(server.requests().contains("GET /media/dash/m-harbor-lights/download.mpd 200"));
        assertFalse(server.requests().contains("GET /media/dash/m-paper-moons/download.mpd 200"));
    }

    @Test
    public void theStartRefreshesTheTokenThenTheLicencesOfDownloadedTitles() throws Exception {
        store("m-harbor-lights", "Harbor Lights");
        int before = server.requests().size();

        StartApp.openHome(); // the app started again

        assertTrue(server.requests().subList(before, server.requests().size()).contains("POST /facade/v2/auth/refresh 200"));
        // Then the Widevine licensor asks for the title's rights: the host has no Widevine plugin and the item no
        // local file, which the licensor logs.
        assertTrue(logged("Unable to acquireLicense rights"));
    }

    /** A failure the app reported (Crashlytics writes it to the device log). */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(l -> l.throwable != null && String.valueOf(l.throwable.getMessage()).startsWith(message));
    }

    /** A finished download as the app stores it: DownloadController's record, then DOWNLOADED. */
    public static void store(String id, String title) throws InterruptedException {
        AppComponent app = AppComponent.Companion.getInstance();
        LocalMediaRepo repo = app.getLocalMediaRepo();
        repo.insert(DownloadStartParams.makeDownloadStartParams(id, "MOVIE", title, null, null));
        DeviceMediaResponse media = app.getDeviceMediaService().getDownloadUrlBlocking(id,
                BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X"));
        repo.updateManifestRemoteUrl(id, media.getUrl());
        repo.updateDrmType(id, media.getDrmType());
        repo.updateDefinition(id, media.getDefinition());
        repo.updateFullDetails(id, app.getGson().toJson(app.getDetailsService().getDetailsFromNetworkBlocking(id)));
        repo.updateDownloadStatus(id, DownloadStatus.DOWNLOADED.name());
        StartApp.runUntil(() -> {
            LocalMedia stored = repo.getLocalMediaForContentId(id);
            return stored != null && DownloadStatus.DOWNLOADED.name().equals(stored.getDownloadStatus());
        });
    }
}
