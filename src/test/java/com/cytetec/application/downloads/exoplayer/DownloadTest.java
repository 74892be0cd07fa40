package com.cytetec.application.downloads.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.fragment.DownloadsListFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.DeviceMedia;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class DownloadTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        BuildConfigUtils.clearAndResetPropFile(null);
        server = StubServer.start();
        DeviceMedia.install();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDownloadShowsInTheListAndWithoutALicenceIsRemoved() throws Exception {
        MainActivity main = StartApp.openHome();
        new AccountService().login("viewer@example.com", "Popcorn123", null);
        StartApp.runUntil(UserUtils::isUserLoggedIn);
        DeviceMedia.onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Details' download button on the owned film's play row.
        Views.tapCard(main, "Movies", "Harbor Lights");
        StartApp.runUntil(() -> Taps.current(main) instanceof MovieDetailsFragment && Taps.shown(main, R.id.play_drm_row)
                && Views.rowButton(main, 1).hasOnClickListeners());
        Views.rowButton(main, 1).performClick();

        // The library's downloads entry (its header row) opens the list.
        Taps.tap(main, R.id.action_library);
        Taps.tap(main, R.id.download_button);
        List<String> files = List.of("GET /media/download-url/m-harbor-lights 200", "GET /media/dash/m-harbor-lights/download.mpd 200",
                "GET /media/captions/m-harbor-lights.srt 200", "GET /media/bif/m-harbor-lights.bif 200");
        StartApp.runUntil(() -> items(main) == 1 && server.requests().containsAll(files)
                && server.requests().stream().anyMatch(r -> r.matches("GET /media/dash/m-harbor-lights/v[0-9]+/1.m4s 200")));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DownloadsListFragment);
        assertEquals(1, items(main));
        assertTrue(server.requests().containsAll(files));
        assertTrue(server.requests().stream().anyMatch(r -> r.matches("GET /media/dash/m-harbor-lights/v[0-9]+/1.m4s 200")));

        // The licence step fails (no CDM on the host; on a device the stand-in licence server refuses): after
        // three attempts the download is removed, and the list opened again is empty.
        StartApp.runUntil(() -> AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId("m-harbor-lights") == null);
        main.onBackPressed();
        Taps.tap(main, R.id.download_button);
        StartApp.runUntil(() -> items(main) == 0);
        assertEquals(0, items(main));
    }

    private static int items(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
