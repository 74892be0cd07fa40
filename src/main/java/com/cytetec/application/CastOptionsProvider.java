/*
 * The Cast framework calls getCastOptions for its configuration. The method builds the media
 * options first, then nests them in CastOptions together with the receiver id and one custom
 * namespace.
 */
package com.cytetec.application;

import android.content.Context;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ChromecastUtils;
import com.cytetec.application.ui.activity.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.Collections;
import java.util.List;

/**
 * The Cast options the manifest names: the receiver app from the build's properties, the app's
 * custom channel, and ExpandedControlsActivity as the expanded controller.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // The expanded controller is given by class name, which getName supplies.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        // The receiver id is read from the build-config property on each call; singletonList makes
        // the app's channel the only extra namespace.
        return new CastOptions.Builder()
                .setReceiverApplicationId(BuildConfigUtils.getBuildConfigProperty(BuildConfigUtils.BUILD_CONFIG_CHROMECAST_ID))
                .setSupportedNamespaces(Collections.singletonList(ChromecastUtils.CHROMECAST_NAMESPACE))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns no extra session providers.
        return null;
    }
}
