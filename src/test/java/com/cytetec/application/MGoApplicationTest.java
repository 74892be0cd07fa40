/*
 * With no application set in @Config, Robolectric starts the manifest's application before the
 * test runs. The test checks what that start leaves behind: one pending job for
 * DownloadLicenseUpdateJobService under id 33, repeating once a day. It also checks that the
 * trailers tab is configured with a TrailersDataSource.
 */
package com.cytetec.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.brabelio.trailers.di.TrailersTabComponent;
import com.cytetec.application.service.DownloadLicenseUpdateJobService;
import com.cytetec.application.trailers.TrailersDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MGoApplicationTest {

    @Test
    public void startSchedulesDailyLicenceJobAndConfiguresTrailersTab() throws InterruptedException {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // The job can appear some time after the start, so the scheduler is polled up to 50 times,
        // 100 ms apart, about five seconds in all.
        for (int i = 0; jobs.isEmpty() && i < 50; i++) {
            Thread.sleep(100);
            jobs = scheduler.getAllPendingJobs();
        }

        // Exactly one job must be pending, so a second schedule of the same work would fail here.
        assertEquals(1, jobs.size());
        assertEquals(33, jobs.get(0).getId());
        assertEquals(DownloadLicenseUpdateJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(TimeUnit.DAYS.toMillis(1), jobs.get(0).getIntervalMillis());
        assertTrue(TrailersTabComponent.Companion.getInstance().getTrailersTabConfiguration()
                .getDataSource() instanceof TrailersDataSource);
    }
}
