package com.cytetec.application.downloads.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.DownloadState;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.repository.LocalMediaRepo;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.DownloadSettingDialogFragment;
import com.cytetec.application.ui.fragment.DownloadsListFragment;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        MainActivity main = readyToDownload();
        // A network a little slow keeps the download in the list until the list has been opened.
        server.slow("/media/dash/", 1000);
        Taps.touch(downloadButton(main));

        // The library's downloads entry (its header row) opens the list.
        Taps.tap(main, R.id.action_library);
        Taps.tap(main, R.id.download_button);
        List<String> files = List.of("GET /media/download-url/m-harbor-lights 200", "GET /media/dash/m-harbor-lights/download.mpd 200",
                "GET /media/captions/m-harbor-lights.srt 200", "GET /media/bif/m-harbor-lights.bif 200");
        StartApp.runUntil(() -> items(main) == 1 && server.requests().containsAll(files)
                && server.requests().stream().anyMatch(r -> r.matches("GET /media/dash/m-harbor-lights/v[0-9]+/1.m4s 200")));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DownloadsListFragment);
        // The progress the list's row shows is a percentage (not the bytes downloaded).
        LiveData<DownloadState> state = AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData("m-harbor-lights");
        StartApp.runUntil(() -> state.getValue().getPercentageDownloaded() > 0);
        int percent = state.getValue().getPercentageDownloaded();
        assertTrue(state.getValue().getStatus() + " " + percent, percent > 0 && percent <= 100);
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsDownloadAsksForStoragePermissionThenForCellularDownloads() throws Exception {
        MainActivity main = harborLightsDetails(); // on Robolectric's default network: cellular, metered

        // No storage permission: the download button asks for it, and a denial downloads nothing and shows nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        answerStoragePrompt(main, PackageManager.PERMISSION_DENIED);
        Views.settle(10);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(dialogShown(main));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("GET /media/download-url/")));

        // Granted: the download goes on (MainActivity → details' downloadMovie), and on cellular with cellular
        // downloads off it stops at the download setting dialog.
        answerStoragePrompt(main, PackageManager.PERMISSION_GRANTED);
        StartApp.runUntil(() -> dialogShown(main));
        assertTrue(dialogShown(main));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("GET /media/download-url/")));

        // The dialog's "Turn on" turns cellular downloads on; the download button then downloads on cellular.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DownloadSettingDialogFragment.class.getName());
        StartApp.snap(dialog.getDialog().getWindow().getDecorView(), "downloads-cellular-dialog.png");
        Taps.touch(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        StartApp.runUntil(() -> !dialogShown(main));
        assertTrue(UserUtils.isCellularDownloadOn());
        Taps.touch(downloadButton(main));
        StartApp.runUntil(() -> server.requests().contains("GET /media/download-url/m-harbor-lights 200"));
        assertTrue(server.requests().contains("GET /media/download-url/m-harbor-lights 200"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheFreeSpaceClaimedByAQueuedDownloadADownloadShowsTheNotEnoughSpaceDialog() throws Exception {
        MainActivity main = readyToDownload();
        // A download queued as DownloadController stores it, its video track 2 TB: more than the download folder has left.
        LocalMediaRepo repo = AppComponent.Companion.getInstance().getLocalMediaRepo();
        repo.insert(DownloadStartParams.makeDownloadStartParams("m-paper-moons", "MOVIE", "Paper Moons", null, null));
        StartApp.runUntil(() -> repo.getLocalMediaForContentId("m-paper-moons") != null);
        repo.updateVideoTrackFileSizeInKb("m-paper-moons", Integer.MAX_VALUE);
        StartApp.runUntil(() -> repo.getLocalMediaForContentId("m-paper-moons").getVideoTrackSizeInKb() == Integer.MAX_VALUE);

        Taps.touch(downloadButton(main));
        StartApp.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DownloadNeedSpaceDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DownloadNeedSpaceDialogFragment")).getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.matches("Harbor Lights needs [0-9.]+ GB, but only 0\\.2 GB is free on this device\\."));
        StartApp.snap(dialog.getWindow().getDecorView(), "downloads-need-space-dialog.png");
        Taps.touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        StartApp.runUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertNull(repo.getLocalMediaForContentId("m-harbor-lights"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theListPausesResumesAndRemovesADownload() throws Exception {
        MainActivity main = readyToDownload();
        // A slow network keeps the download going, and its licence step (manifest and init segment, three tries)
        // from removing it before the list's remove has been checked.
        server.slow("/media/dash/", 6000);
        Taps.touch(downloadButton(main));
        Taps.tap(main, R.id.action_library);
        StartApp.snap(main, "downloads-library.png");
        Taps.tap(main, R.id.download_button);
        String downloading = main.getString(R.string.downloading_upcase);
        StartApp.runUntil(() -> downloading.equals(status(main)));
        assertEquals(downloading, status(main));

        Taps.tap(main, R.id.pause_button);
        StartApp.runUntil(() -> "PAUSED".equals(status(main)) && Taps.shown(main, R.id.resume_button));
        assertEquals("PAUSED", status(main));
        assertFalse(Taps.shown(main, R.id.pause_button));
        StartApp.snap(main, "downloads-paused.png");

        Taps.tap(main, R.id.resume_button);
        StartApp.runUntil(() -> downloading.equals(status(main)));
        assertEquals(downloading, status(main));

        // Edit, the row's check box, Delete, Yes: the download is removed and its row goes.
        tapMenu(main, R.id.download_pencil);
        Taps.tap(main, R.id.edit_checkbox);
        tapMenu(main, R.id.download_trashcan);
        Taps.touch(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        DownloadManager manager = AppComponent.Companion.getInstance().getDownloadComponents().getDownloadManager();
        StartApp.runUntil(() -> items(main) == 0 && AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId("m-harbor-lights") == null
                && download(manager) == null);
        assertEquals(0, items(main));
        assertNull(AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId("m-harbor-lights"));
        assertNull(download(manager));
    }

    /** As harborLightsDetails(), on Wi-Fi with the storage permission granted. */
    private static MainActivity readyToDownload() throws Exception {
        MainActivity main = harborLightsDetails();
        DeviceMedia.onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return main;
    }

    /** Signs the seed viewer in and opens the owned film's details from its Discover card. */
    private static MainActivity harborLightsDetails() throws Exception {
        MainActivity main = StartApp.openHomeSignedIn();
        Views.tapCard(main, "Movies", "Harbor Lights");
        Views.awaitRowButton(main, 1);
        return main;
    }

    /** Details' download button, its row scrolled up to the top of the screen: clear of the update Snackbar along the bottom. */
    private static View downloadButton(MainActivity main) {
        View row = main.findViewById(R.id.play_drm_row);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), main.getWindow().getDecorView().getHeight()), true);
        return Views.rowButton(main, 1);
    }

    /** Details' download button, the prompt's OK, the system's permission request answered as given. */
    private static void answerStoragePrompt(MainActivity main, int answer) throws Exception {
        Taps.touch(downloadButton(main));
        Taps.touch(Views.await(main, main.getString(R.string.ok)));
        StartApp.runUntil(() -> Views.find(main.getWindow().getDecorView(), main.getString(R.string.ok)) == null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(455, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else { // a first denial: the system would still explain the permission next time
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        }
        main.onRequestPermissionsResult(455, request.requestedPermissions, new int[] {answer, answer});
    }

    /** The list's toolbar item, on the bar or (no room) in its overflow menu. */
    private static void tapMenu(MainActivity main, int item) throws InterruptedException {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(item).isVisible());
        Taps.menu(toolbar, item);
    }

    private static boolean dialogShown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(DownloadSettingDialogFragment.class.getName()) != null;
    }

    private static String status(MainActivity main) {
        TextView status = main.findViewById(R.id.download_status_text);
        return status == null || !status.isShown() ? null : status.getText().toString();
    }

    private static Download download(DownloadManager manager) {
        try {
            return manager.getDownloadIndex().getDownload("m-harbor-lights");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int items(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
