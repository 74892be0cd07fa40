/*
 * Hosts DebugAdminFragment in a bare AppCompatActivity and taps its STG button. The test checks
 * that the choice is stored both as the build-config environment property and in the app's shared
 * preferences. It also checks that SplashActivity is started next and that the button shows as
 * pressed after a pause and resume. The fragment is added with commitNow, so its views exist when
 * the test looks them up.
 */
package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Taps;

@RunWith(RobolectricTestRunner.class)
public class DebugAdminFragmentTest {

    /** The environment is static state that outlives the test: back to the packed properties file. */
    @After
    public void backToProd() {
        BuildConfigUtils.clearAndResetPropFile("prod-app.properties");
    }

    @Test
    public void environmentSwitchStoresItsChoiceAndRestartsFromTheSplash() {
        // setup takes the activity through create, start and resume, so the fragment added below
        // joins a resumed activity.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DebugAdminFragment.newInstance()).commitNow();
        View stg = activity.findViewById(R.id.stg_button);
        // Not pressed before the tap, so the pressed state seen later comes from the choice.
        assertFalse(stg.isPressed());

        Taps.touch(stg);

        assertEquals("STG", BuildConfigUtils.getBuildConfigProperty(BuildConfigUtils.BUILD_CONFIG_ENVIRONMENT_KEY));
        // The choice is stored twice: the build property in upper case, and the CONFIG_ENVIRONMENT
        // preference in lower case.
        assertEquals("stg", activity.getSharedPreferences(UserUtils.PACKAGE_NAME, Context.MODE_PRIVATE)
                .getString("CONFIG_ENVIRONMENT", null));
        // getNextStartedActivity gives the Intent the activity started, whose component must be
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The button must still show as pressed after a pause and resume, not only right after the
        // tap.
        controller.pause().resume();
        assertTrue(activity.findViewById(R.id.stg_button).isPressed());
    }
}
