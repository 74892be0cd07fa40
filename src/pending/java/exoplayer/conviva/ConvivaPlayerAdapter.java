/*
 * Forwards player events from the base listener to a ConvivaVideoAnalytics instance. Each report
 * hook checks that the analytics reference is set, drops invalid values, and passes the data on
 * under a fixed key. The base class calls these hooks after it refreshes its cached position,
 * buffer and bitrate fields. sendMetadata sends framework and module details and then posts a
 * state update. release detaches the listener and clears the reference, so hooks that run
 * afterwards send nothing.
 */
package exoplayer.conviva;

import com.conviva.sdk.ConvivaVideoAnalytics;
import com.conviva.sdk.i_2;
import com.conviva.sdk.k;
import exoplayer.api.PlaybackController;

import java.util.HashMap;
import java.util.Map;

public class ConvivaPlayerAdapter extends PlayerAnalyticsListener
        implements com.conviva.sdk.c.b, PlaybackController {

    public ConvivaPlayerAdapter() {
        super();
    }

    /**
     * Only the "playback_cdn_ip" key has an effect: it sets the base class flag so that the next
     * load callback resolves the CDN host. Null, empty and other keys return without any change.
     */
    @Override
    public void a( String key) {

        if (key == null || key.isEmpty()) {
            return;
        }

        if ("playback_cdn_ip".equals(key)) {
            requestCdnIpLookup();
        }
    }

    @Override
    protected void reportSeekEnded() {
        if (analytics != null) {
            analytics.b("playback_seek_ended");
        }
    }

    @Override
    protected void reportPosition() {
        if (analytics != null) {
            analytics.b("playback_head_time", playheadPosition);
            // A negative buffer length is sent as -1, so -250 becomes -1 while 3000 passes through
            // unchanged.
            analytics.b("playback_buffer_length", (bufferLength >= 0) ? bufferLength : -1);
        }
    }

    @Override
    protected void reportCdnIp(String address) {
        if ((analytics != null) && (!address.isEmpty())) {
            analytics.b("playback_cdn_ip",
                    address, "CONVIVA");
        }
    }

    @Override
    protected void reportPlaybackState(k state) {
        if (analytics != null) {
            // Each of the four listed values is sent as itself; any other value falls through the
            // switch and sends nothing.
            switch (state) {
                case BUFFERING:
                    analytics.b("playback_state", k.BUFFERING);
                    break;
                case STOPPED:
                    analytics.b("playback_state", k.STOPPED);
                    break;
                case PLAYING:
                    analytics.b("playback_state", k.PLAYING);
                    break;
                case PAUSED:
                    analytics.b("playback_state", k.PAUSED);
                    break;
            }
        }
    }

    @Override
    protected void reportDuration(int duration) {
        // Zero or negative durations are dropped. The value arrives in whole seconds, as computed
        // in the base class's reportPlayerState.
        if ((analytics != null) && (duration > 0)) {
            Map<String, Object> metadata = new HashMap<String, Object>();
            metadata.put("duration", duration);
            analytics.b(metadata);

        }
    }

    @Override
    protected void reportError(String errorMessage, com.conviva.api.b.m error) {
        if (analytics != null) {
            // A fatal error first sends a stopped state and then sends the message with i_2.FATAL.
            // Any other level sends the message with i_2.WARNING and leaves the state unchanged.
            if (error == com.conviva.api.b.m.FATAL) {
                analytics.b("playback_state", k.STOPPED);
                analytics.a(errorMessage, i_2.FATAL);
            } else {
                analytics.a(errorMessage, i_2.WARNING);
            }
        }
    }

    @Override
    protected void reportResolution(int width, int height) {
        if (analytics != null) {
            analytics.b("playback_resolution", width, height);
        }
    }

    @Override
    protected void reportBitrate(int bitrate) {
        // Negative values are skipped. The base class passes the sum of audio and video divided by
        // 1000, so 128000 plus 2000000 arrives as 2128.
        if ((analytics != null) && (bitrate >= 0)) {
            analytics.b("playback_bitrate", bitrate);
        }
    }

    @Override
    public void release() {
        // The listener is detached before the reference is cleared. Runnables already posted to
        // the handler then find both the player and analytics null and send nothing.
        super.detachPlayer();
        analytics = null;
    }

    @Override
    public void sendMetadata() {
        // Framework name and version are added only when non-empty, while module name and version
        // are always included.
        Map<String, Object> metadata = new HashMap<String, Object>();
        String frameworkVersion = getFrameworkVersion();
        String frameworkName = getFrameworkName();
        if (frameworkVersion != null && !frameworkVersion.isEmpty()) {
            metadata.put("frameworkVersion", frameworkVersion);
        }
        if (frameworkName != null && !frameworkName.isEmpty()) {
            metadata.put("framework", frameworkName);
        }
        metadata.put("moduleName", "CVExoPlayerInterface");
        metadata.put("moduleVersion", "4.0.2");
        if(analytics != null) {
            analytics.c(metadata);
        }
        // The state update is posted even when analytics is null; the base class returns early if
        // no player or handler is attached.
        postStateUpdate();
    }

    private ConvivaVideoAnalytics analytics;

    @Override
    public void startPositionReporting() {
        // Posts a single position report to the handler, and nothing here posts it again, so each
        // further report needs another call.
        postPositionReport();
    }
}
