/*
 * Checks that a stored campaign counts as showable for the home trigger only while its end has not
 * passed. storedCampaignShows writes the campaign as JSON through UserUtils, reads it back with
 * CampaignFragment.getCampaignData and asks isShowCampaign about the HOME trigger. Only the end
 * changes between the two calls.
 */
package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignFragmentTest {

    private static boolean storedCampaignShows(String end) {
        // The schedule lists all seven weekdays and no impressions have been used, so the only
        // difference between the two calls is the end value.
        UserUtils.setCampaignData("{\"campaignResponse\":{\"campaignId\":\"c1\",\"campaignUrl\":\"https://localhost/c.png\","
                + "\"campaignStartDate\":\"2020-01-01T00:00:00.000Z\",\"campaignEndDate\":\"" + end + "\","
                + "\"campaignSchedule\":{\"trigger\":\"HOME\",\"impressions\":3,\"frequency\":\"SESSION\",\"days\":"
                + "[\"sunday\",\"monday\",\"tuesday\",\"wednesday\",\"thursday\",\"friday\",\"saturday\"]}},\"impressionsUsed\":0}");
        return CampaignFragment.isShowCampaign(CampaignFragment.getCampaignData(), CampaignFragment.Trigger.HOME);
    }

    @Test
    public void campaignShowsOnlyInsideItsWindow() {
        // The context utility is given the application before any campaign is stored or read.
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        // An end far ahead shows the campaign. An end already past hides it, with the same start
        // and schedule.
        assertTrue(storedCampaignShows("2999-01-01T00:00:00.000Z"));
        assertFalse(storedCampaignShows("2021-01-01T00:00:00.000Z"));
    }
}
