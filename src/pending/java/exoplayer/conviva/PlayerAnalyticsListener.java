/*
 * Turns ExoPlayer analytics callbacks into a small set of abstract report hooks that a subclass
 * forwards onward. Callbacks that carry data usually call updatePosition first, so the hook reads
 * fresh playhead and buffer fields. reportPlayerState maps player states to hooks, and bitrates
 * are combined from per-track load data. A pending CDN IP request is served by resolving the host
 * of the next load on a new thread and posting the result back through a Handler.
 * postPositionReport and postStateUpdate run their work on the handler and do nothing until both
 * player and handler are set.
 */
package exoplayer.conviva;

import android.os.Handler;
import android.view.Surface;

import com.conviva.sdk.k;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class PlayerAnalyticsListener implements AnalyticsListener {
    private static final String  logTag = ExoPlayerModule.class.getName();

    /**
     * These fields are written by the callbacks and read by the subclass hooks: playhead, buffer
     * ahead of it, last reported duration in seconds, per-track bitrates, and their cached sum.
     */
    protected long               playheadPosition;
    protected int                bufferLength;
    protected int                durationSeconds;
    protected int                audioBitrate;
    protected int                videoBitrate;
    protected int                totalBitrate;

    private   ExoPlayer          player;
    private   Handler            handler;
    /**
     * Set by requestCdnIpLookup and cleared once a lookup thread starts, so each request starts at
     * most one lookup.
     */
    private   boolean            cdnIpPending;
             /**
              * Refreshes playheadPosition and sets bufferLength to player.p() minus the current
              * position, narrowed to int; for example, 15000 and 12000 give 3000. With no player
              * nothing changes, and any exception leaves the previous values in place.
              */
             private  void updatePosition() {
        try {
            if (player!=null) {
                playheadPosition = player.getCurrentPosition();
                long bufferedPosition = player.p();
                int newBuffLen = (int) (bufferedPosition - player.getCurrentPosition());
                bufferLength = newBuffLen;
             }
        } catch (Exception e) {
        }
    }

    /**
     * The player must be a SimpleExoPlayer or the cast throws. The player's b method receives this
     * listener, and then the reference is cleared, so postPositionReport and postStateUpdate
     * return at once afterwards.
     */
    public void detachPlayer() {
        if (player!=null) {
            ((SimpleExoPlayer) player).b(this);
            player = null;
        }
    }

    protected String getFrameworkVersion() {
        return frameworkVersion;
    }

    /**
     * Package-visible and read through getFrameworkVersion. When it is null or empty, the
     * subclass's sendMetadata leaves it out.
     */
    String frameworkVersion ;

    protected void postPositionReport() {
        if (player == null || handler == null) {
            return;
        }
        // The player reads and the report happen on the handler's thread, not on the caller's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updatePosition();
                reportPosition();
            }
        });
    }

    protected void postStateUpdate() {
        if (player == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The player is read again inside the runnable because detachPlayer may clear it
                // between posting and running.
                final ExoPlayer currentPlayer = player;
                if (currentPlayer == null) {
                    return;
                }
                final int playerState = currentPlayer.getPlaybackState();
                updatePosition();
                // player.g() is passed as the playWhenReady argument, so this uses the same state
                // mapping as the state-change callback.
                reportPlayerState(currentPlayer.g(), playerState);
            }
        });
    }

    @Override
    public void onSeekStarted(EventTime eventTime) {

    }

    /**
     * Refreshes the cached position before calling reportSeekEnded, so the hook reads the current
     * playhead.
     */
    @Override
    public void a(EventTime eventTime) {
        updatePosition();
        reportSeekEnded();
    }

    /**
     * This only sets a flag. The lookup itself happens in the next load callback whose
     * LoadEventInfo has a non-null a.
     */
    public void requestCdnIpLookup() {
        cdnIpPending = true;
    }

    @Override
    public void f(EventTime eventTime) {
    }

    @Override
    public void a(EventTime eventTime, boolean playWhenReady, int playbackState) {
        updatePosition();
        reportPlayerState(playWhenReady, playbackState);
    }

    /**
     * READY reports PLAYING only when playWhenReady is true and a player is attached; otherwise it
     * reports PAUSED, even with playWhenReady set. ENDED reports STOPPED, BUFFERING reports
     * BUFFERING, and IDLE or any other state reports nothing.
     */
    protected void reportPlayerState(boolean playWhenReady, int playbackState) {
        switch(playbackState) {
            case ExoPlayer.STATE_READY: {
                final boolean  avoidTest = playWhenReady;
                if (avoidTest && player!=null) {
                    reportPlaybackState(k.PLAYING);
                    // The duration in milliseconds is cast to int and then divided by 1000, so
                    // 125400 ms gives 125.
                    final int newDurationSeconds = (int)player.getDuration()/1000;
                    // durationSeconds holds the last reported value, so repeated READY events
                    // don't resend the same duration; it changes only when a new positive value
                    // arrives.
                    if ((durationSeconds != newDurationSeconds) &&
                            (newDurationSeconds > 0)) {
                        reportDuration((int)player.getDuration()/1000);
                        durationSeconds = newDurationSeconds;
                    }
                } else {
                    reportPlaybackState(k.PAUSED);
                }
                break;
            }
            case ExoPlayer.STATE_IDLE: {
                break;
            }
            case ExoPlayer.STATE_ENDED: {
                reportPlaybackState(k.STOPPED);
                break;
            }
            case ExoPlayer.STATE_BUFFERING: {
                reportPlaybackState(k.BUFFERING);
                break;
            }
        }
    }

    @Override
    public void b(EventTime eventTime) {
    }

    @Override
    public void a(EventTime eventTime, int repeatMode) {
    }

    @Override
    public void b(EventTime eventTime, boolean shuffleModeEnabled) {
    }

    @Override
    public void a(EventTime eventTime, ExoPlaybackException error) {
        // Renderer-type errors are split by whether error.a() is a DecoderInitializationException,
        // and every other type becomes "Player Error". The state is set to STOPPED before the
        // error is reported as FATAL.
        String stringError =
                (error.d == ExoPlaybackException.TYPE_RENDERER)
                        ? (error.a() instanceof MediaCodecRenderer.DecoderInitializationException ?
                        "Decoder Initialization Error" :
                        "Render Initialization Error") : "Player Error";
        updatePosition();
        reportPlaybackState(k.STOPPED);
        reportError(stringError, com.conviva.api.b.m.FATAL);
    }

    @Override
    public void a(EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    @Override
    public void a(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Only width and height are forwarded; the rotation and pixel ratio are ignored.
        updatePosition();
        reportResolution(width, height);
    }

    @Override
    public void a(EventTime eventTime, Surface surface) {
    }

    @Override
    public void c(EventTime eventTime) {
    }

    @Override
    public void d(EventTime eventTime) {
    }

    @Override
    public void a(EventTime eventTime, int bufferedDurationMs, int bitrateEstimate) {
    }

    @Override
    public void a(EventTime eventTime, float volume) {
    }

    @Override
    public void a(EventTime eventTime, Metadata metadata) {
    }

    /**
     * A value of -1 is skipped. The DEFAULT type sets video and zeroes audio, while AUDIO and
     * VIDEO each set only their own field. The sum is then reported divided by 1000 and cached in
     * totalBitrate, so audio 128000 and video 2000000 report 2128.
     */
    @Override
    public void a(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        if (mediaLoadData != null) {
            final Format bitrateFormat = mediaLoadData.c;
            if ( bitrateFormat != null) {
                final int bitrate = bitrateFormat.h;
                if (bitrate != -1) {
                    if (mediaLoadData.b == C.TRACK_TYPE_DEFAULT) {
                        videoBitrate = bitrate;
                        audioBitrate = 0;
                    } else if (mediaLoadData.b == C.TRACK_TYPE_AUDIO){
                        audioBitrate = bitrate;
                    } else if (mediaLoadData.b == C.TRACK_TYPE_VIDEO) {
                        videoBitrate = bitrate;
                    }
                    // Both fields start at zero, so the check passes unless a negative value other
                    // than -1 has been stored.
                    if ( (audioBitrate >= 0) && (videoBitrate >= 0)) {
                        updatePosition();
                        reportBitrate((audioBitrate+videoBitrate)/1000);
                        totalBitrate = audioBitrate + videoBitrate;
                    }
                }
            }
        }
    }

    @Override
    public void b(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void b(EventTime eventTime, int reason) {
    }

    @Override
    public void e(EventTime eventTime, int reason) {
    }

    @Override
    public void a(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void g(EventTime eventTime) {
    }

    @Override
    public void c(EventTime eventTime, boolean isLoading) {
    }

    @Override
    public void c(EventTime eventTime, int state) {
    }

    @Override
    public void h(EventTime eventTime) {
    }

    @Override
    public void a(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    }

    /**
     * Uses the same per-type bookkeeping as the other load-data callback. It acts only while
     * totalBitrate is -1 and the value is non-negative, and it reports only when the new sum
     * differs from totalBitrate.
     */
    @Override
    public void a(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        if (mediaLoadData != null) {
            final Format bitrateFormat = mediaLoadData.c;
            if ( bitrateFormat != null) {
                final int bitrate = bitrateFormat.h;
                if (-1 == totalBitrate && (bitrate >= 0)) {
                    if (mediaLoadData.b == C.TRACK_TYPE_DEFAULT) {
                        videoBitrate = bitrate;
                        audioBitrate = 0;
                    } else if (mediaLoadData.b == C.TRACK_TYPE_AUDIO){
                        audioBitrate = bitrate;
                    } else if (mediaLoadData.b == C.TRACK_TYPE_VIDEO) {
                        videoBitrate = bitrate;
                    }
                    if ( (audioBitrate >= 0) && (videoBitrate >= 0) && (totalBitrate != audioBitrate + videoBitrate) ) {
                        updatePosition();
                        reportBitrate((audioBitrate+videoBitrate)/1000);
                        totalBitrate = audioBitrate + videoBitrate;
                    }
                }
            }
        }
        // DNS resolution blocks, so it runs on its own thread. The result is then reported back
        // on the caller's thread.
        if (cdnIpPending && loadEventInfo != null && loadEventInfo.a != null) {
            // new Handler() binds to the Looper of the thread delivering this callback, so that
            // thread must have a Looper or the constructor throws.
            final Handler callbackHandler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    try {
                        // If the host can't be resolved, the UnknownHostException is caught and
                        // nothing is reported.
                        InetAddress inetAddr = InetAddress.getByName(loadEventInfo.a.getHost());
                        if (inetAddr != null) {
                            final String address = inetAddr.getHostAddress();
                            // getHostName() may resolve the host name as well
                            String message = "[CDN IP Addr] " + inetAddr.getHostAddress() + " [Host] " + inetAddr.getHostName();
                            // Only a non-empty address is posted back, and updatePosition runs on
                            // the handler thread just before reportCdnIp.
                            if ((address != null) && !address.isEmpty()) {
                                callbackHandler.post(new Runnable() {
                                    public void run() {
                                        updatePosition();
                                        reportCdnIp(address);
                                    }
                                });
                            }
                        }
                    }
                    catch (UnknownHostException e) {}
                }
            };
            new Thread(r).start();
            // The flag is cleared as soon as the thread starts, not when the lookup succeeds, so a
            // failed lookup is not retried until requestCdnIpLookup runs again.
            cdnIpPending = false;
        }
    }

    @Override
    public void b(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void c(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void a(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, final IOException error, boolean wasCanceled) {
        // Runs the same CDN lookup as the load callback above. The IOException and cancel flag are
        // not examined, so the host is still resolved.
        if (cdnIpPending && loadEventInfo != null && loadEventInfo.a != null) {
            final Handler callbackHandler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    try {
                        InetAddress inetAddr = InetAddress.getByName(loadEventInfo.a.getHost());
                        if (inetAddr != null) {
                            final String address = inetAddr.getHostAddress();
                            // getHostName() may resolve the host name as well
                            String message = "[CDN IP Addr] " + inetAddr.getHostAddress() + " [Host] " + inetAddr.getHostName();
                            if ((address != null) && !address.isEmpty()) {
                                callbackHandler.post(new Runnable() {
                                    public void run() {
                                        updatePosition();
                                        reportCdnIp(address);
                                    }
                                });
                            }
                        }
                    }
                    catch (UnknownHostException e) {}
                }
            };
            new Thread(r).start();
            cdnIpPending = false;
        }
    }

    @Override
    public void a(EventTime eventTime, Exception e) {

    }

    @Override
    public void a(EventTime eventTime, boolean enabled) {

    }

    @Override
    public void d(EventTime eventTime, int droppedFrames) {

    }

    @Override
    public void a(EventTime eventTime, int audioSessionId, Format format) {

    }

    @Override
    public void a(EventTime eventTime, int audioSessionId, long initializationDurationMs) {

    }

    @Override
    public void b(EventTime eventTime, int value, long firstValue, long secondValue) {

    }

    @Override
    public void a(EventTime eventTime, int audioSessionId, DecoderCounters decoderCounters) {

    }

    @Override
    public void b(EventTime eventTime, int audioSessionId, DecoderCounters decoderCounters) {

    }

    @Override
    public void e(EventTime eventTime) {

    }

    @Override
    public void a(EventTime eventTime, int trackType, String trackName, long trackLoadDuration) {

    }

    /**
     * The subclass's sendMetadata sends this under the "framework" key; a subclass can override it
     * to report another name.
     */
    protected String getFrameworkName() {
        return "ExoPlayer";
    }

    /**
     * Hooks called from listener callbacks or handler runnables.
     * updatePosition has already refreshed the cached fields before each call.
     */
    protected abstract void reportSeekEnded();

    /**
     * Takes no arguments and reads playheadPosition and bufferLength directly.
     */
    protected abstract void reportPosition();

    protected abstract void reportCdnIp(String address);

    protected abstract void reportPlaybackState(k state);

    /**
     * Receives whole seconds, only when the value is positive and differs from the last one
     * reported.
     */
    protected abstract void reportDuration(int duration);

    protected abstract void reportError(String errorMessage, com.conviva.api.b.m error);

    protected abstract void reportResolution(int width, int height);

    /**
     * Receives the combined audio and video value divided by 1000.
     */
    protected abstract void reportBitrate(int bitrate);

}
