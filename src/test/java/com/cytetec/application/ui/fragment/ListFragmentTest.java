package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class ListFragmentTest {

    /** Static state outlives Robolectric's per-test application: reload the properties as a new process would. */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void seeAllLoadsTheNextPageWhenScrolledToTheEnd() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
            StartApp.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
            for (int i = 0; i < rows.getAdapter().getItemCount() && Views.find(rows, "All Movies") == null; i++) {
                rows.scrollToPosition(i);
                Views.settle(5);
            }

            // "All Movies" (its row's header opens the grid) has 9 titles and a page holds 8
            // (BUILD_CONFIG_LISTS_PAGING_SIZE): the ninth comes only from the second page, asked for once
            // the end of the first is on screen. The grid's header takes one more cell.
            Taps.touch(Views.await(rows, "All Movies"));
            StartApp.runUntil(() -> count(main) == 10);
            assertEquals(10, count(main));
        } finally {
            server.stop();
        }
    }

    private static int count(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
