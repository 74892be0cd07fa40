/*
 * Sends VIEW links through the package manager's resolution, as the system would, and starts the
 * app at the activity that resolves, then checks which fragment home ends on. Links that name a
 * movie or a series open their details. A play link without a media type opens details as well. An
 * unknown type or id leaves Discover showing. Each test starts its own StubServer and stops it in
 * finally, and the @Before reset gives each test fresh properties.
 */
package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.ui.fragment.DiscoverPagerFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class DeepLinkTest {

    @Before
    public void newProcess() {
        // Clears the packed properties so each test loads them again, as a new app process would.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    /** A link opened from outside reaches the launcher, which hands it to home: details of the linked title. */
    @Test
    public void viewAndShareLinksOpenDetails() throws Exception {
        StubServer server = StubServer.start();
        try {
            // A view link with the title's id and MOVIE as its type.
            MainActivity main = open("mgo://com.cytetec/view/m-harbor-lights/MOVIE");
            // Waits for the app to reach details; the assertion after it fails the test if the
            // wait ended without getting there.
            runUntil(() -> current(main) instanceof MovieDetailsFragment);
            assertTrue(current(main) instanceof MovieDetailsFragment);

            // A web share link carries the series id as its last path segment and opens TV
            // details.
            MainActivity shared = open("https://www.streamhub.example/details/series/Night%20Shift%20Diaries/s-night-shift?cmp=streamhubandroidshare");
            runUntil(() -> current(shared) instanceof TVDetailsFragment);
            assertTrue(current(shared) instanceof TVDetailsFragment);

            // A play link without its media type plays nothing and opens the title's details.
            MainActivity play = open("mgo://com.cytetec/play/m-harbor-lights");
            runUntil(() -> current(play) instanceof MovieDetailsFragment);
            assertTrue(current(play) instanceof MovieDetailsFragment);
        } finally {
            server.stop();
        }
    }

    /** An unknown type opens nothing and an unknown id ends on an error: home stays usable. */
    @Test
    public void unknownTypeOrIdKeepsHome() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = open("mgo://com.cytetec/view/m-harbor-lights/PODCAST");
            // Success here is nothing changing, so there is no state to wait for; a fixed settle
            // gives the app time to act before home is checked.
            Views.settle(30);
            assertTrue(current(main) instanceof DiscoverPagerFragment);

            // A movie link whose id the server does not know.
            MainActivity unknown = open("https://www.streamhub.example/details/movie/Nothing/no-such-id");
            Views.settle(30);
            assertTrue(current(unknown) instanceof DiscoverPagerFragment);
        } finally {
            server.stop();
        }
    }

    /** Resolves the link as the system would (the manifest's filters) and starts the app with it. */
    private static MainActivity open(String link) throws InterruptedException {
        // Links followed from a browser carry CATEGORY_BROWSABLE, so the manifest's filters are
        // matched against the same intent a real link would produce.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        // Exactly one activity must match, and it must be the splash launcher; this checks the
        // manifest's filters as well as the app's handling of the link.
        assertEquals(1, targets.size());
        assertEquals(SplashActivity.class.getName(), targets.get(0).activityInfo.name);
        // The intent is made explicit to the resolved package's SplashActivity; openHome starts it
        // and returns the MainActivity the launcher hands over to.
        return StartApp.openHome(view.setClassName(targets.get(0).activityInfo.packageName, SplashActivity.class.getName()));
    }
}
