package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
            RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
            StartApp.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
            rows.scrollToPosition(1);
            View poster = Views.await(main, "Quiet Signal 2: Static");
            poster.performClick();
            StartApp.runUntil(() -> current(main) instanceof MovieDetailsFragment && Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);
            StartApp.snap(main, "browse-movie-details.png");
            Views.dump(main.getWindow().getDecorView(), "");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);

            main.getOnBackPressedDispatcher().onBackPressed();
            Views.await(main, "TV Shows").performClick();
            Views.await(main, "Night Shift Diaries").performClick();
            StartApp.runUntil(() -> current(main) instanceof TVDetailsFragment && Views.find(main.getWindow().getDecorView(), "Handover") != null);
            StartApp.snap(main, "browse-tv-details.png");
            Views.dump(main.getWindow().getDecorView(), "");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Handover") != null);

            // All seasons: pick season 2 and its episodes are listed.
            Views.await(main, "All Seasons").performClick();
            StartApp.runUntil(() -> seasons(main) != null && seasons(main).getDialog() != null);
            Views.await(seasons(main).getDialog().getWindow().getDecorView(), "Season 2").performClick();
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

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
