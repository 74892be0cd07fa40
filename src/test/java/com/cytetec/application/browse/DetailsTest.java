package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.fragment.AllSeasonsDialogFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

/** Details of a movie and of a series, opened by tapping their posters on Discover. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void movieAndSeriesDetailsShowPeopleOffersAndEpisodes() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Views.tapNewRelease(main, "Quiet Signal 2: Static");
            StartApp.runUntil(() -> Taps.current(main) instanceof MovieDetailsFragment && Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);
            // Its menu offers Share, not the downloads list's Edit and Delete.
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            assertTrue(menu.findItem(R.id.share).isVisible() && !menu.findItem(R.id.download_pencil).isVisible()
                    && !menu.findItem(R.id.download_trashcan).isVisible());
            StartApp.snap(main, "browse-movie-details.png");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);

            main.getOnBackPressedDispatcher().onBackPressed();
            Views.await(main, "TV Shows").performClick();
            Views.await(main, "Night Shift Diaries").performClick();
            StartApp.runUntil(() -> Taps.current(main) instanceof TVDetailsFragment && Views.find(main.getWindow().getDecorView(), "Handover") != null);
            StartApp.snap(main, "browse-tv-details.png");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Handover") != null);

            // All seasons: pick season 2 and its episodes are listed.
            Views.await(main, "All Seasons").performClick();
            StartApp.runUntil(() -> seasons(main) != null && seasons(main).getDialog() != null);
            View seasonsRoot = seasons(main).getDialog().getWindow().getDecorView();
            Views.await(seasonsRoot, "(Season 2)").performClick();
            StartApp.runUntil(() -> Views.find(main.getWindow().getDecorView(), "New Wing") != null);
            assertTrue(Views.find(main.getWindow().getDecorView(), "New Wing") != null);

            // Share, as on movie details: a chooser over ACTION_SEND with the season's link.
            shadowOf(main).clickMenuItem(R.id.share);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("s-night-shift"));
        } finally {
            server.stop();
        }
    }

    private static AllSeasonsDialogFragment seasons(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllSeasonsDialogFragment) {
                return (AllSeasonsDialogFragment) f;
            }
        }
        return null;
    }
}
