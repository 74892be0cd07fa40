/*
 * Checks that resetting the properties file after the build values are set loads the packed
 * properties into the places the app reads them. Those places are UserUtils' custom URL, the root
 * URL in ConfigurationProperties, the environment saved to shared preferences and the list paging
 * size.
 */
package com.brabelio.fandangonow.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildConfigUtilsTest {

    @Test
    public void readsPackedPropertiesIntoUserUtils() {
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        BuildConfigUtils.setAppBuildConfigProperties(false, "prod", "upload", "com.cytetec.application", "3.8", 33052);
        // Reset after the build values are set, the same order NetworkServicesTest's setUp uses.
        BuildConfigUtils.clearAndResetPropFile(null);

        assertTrue(BuildConfigUtils.hasBuildConfiguration());
        assertEquals("https://localhost:8443", UserUtils.getConfigCustomUrl());
        assertEquals("https://localhost:8443", ConfigurationProperties.getRootURLforEnvironment());
        // The environment passed above as "prod" is saved in the preferences file named by
        // UserUtils.PACKAGE_NAME, under CONFIG_ENVIRONMENT.
        assertEquals("prod", RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserUtils.PACKAGE_NAME, Context.MODE_PRIVATE).getString("CONFIG_ENVIRONMENT", null));
        // Properties come back as strings, so the paging size is compared as "8".
        assertEquals("8", BuildConfigUtils.getBuildConfigProperty(BuildConfigUtils.BUILD_CONFIG_LISTS_PAGING_SIZE));
    }
}
