package com.cytetec.application.videoplayer.exoplayer;

import android.content.Context;

import com.cytetec.application.videoplayer.ThrottledBandwidthMeter;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Builds the app's ExoPlayer instances on the given bandwidth meter, so its cap steers track
 * selection. DRM rides on the media source the caller prepares.
 */
public class BrabelioExoplayerFactory {

    public static SimpleExoPlayer createPlayer(Context context, ThrottledBandwidthMeter bandwidthMeter) {
        return new SimpleExoPlayer.Builder(context).setBandwidthMeter(bandwidthMeter).build();
    }
}
