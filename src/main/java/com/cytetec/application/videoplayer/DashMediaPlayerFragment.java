/*
 * Plays a DASH stream or a downloaded title with ExoPlayer inside the base media player fragment,
 * and reports playback events to iPlaybackEventListener. The player is built in surfaceCreated
 * once a surface exists, in this order: a bandwidth meter, connectivity receivers (streaming
 * only), a DRM session manager, a media source, and then the prepared player bound to the surface.
 * Player state changes and play() drive a Handler that runs two self-rescheduling checks: a 500 ms
 * progress poll that also detects stalls, and a one-second buffering poll that flags slow
 * buffering after 15 seconds. releasePlayer tears down the player, the receivers and pending
 * messages, and opens the splash screen when the network is gone outside offline mode.
 */
package com.cytetec.application.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.enums.DeliveryType;
import com.brabelio.fandangonow.android.utils.LimitedQueue;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.videoplayer.exoplayer.BrabelioExoplayerFactory;
import com.cytetec.application.videoplayer.exoplayer.FnowDrmSessionManager;
import com.cytetec.application.videoplayer.exoplayer.WidevineMediaDrmCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class DashMediaPlayerFragment extends BaseMediaPlayerFragment implements Player.EventListener, SurfaceHolder.Callback, VideoListener {
    private static final String TAG = DashMediaPlayerFragment.class.getName();
    /**
     * Message codes dispatched by MyInnerHandler to checkProgress and checkBufferingTime.
     */
    private static final int MESSAGE_PROGRESS = 1;
    private static final int MESSAGE_BUFFERING = 2;
    /**
     * Milliseconds of continuous buffering before checkBufferingTime reports slow buffering.
     */
    private static final long BUFFERING_TIMEOUT_THRESHOLD = 15000L;
    /**
     * Number of consecutive 500 ms progress polls with an unchanged position before a stall is
     * reported, which is about five seconds.
     */
    private static final int CONSECUTIVE_REPORT_TIMES = 10;
    /**
     * Limit passed to the queue of bandwidth samples that checkProgress averages when it reports a
     * stall.
     */
    private static final int BANDWIDTH_ESTIMATES_LIMIT = 30;
    /**
     * Bytes in a megabyte (2^20), used to turn a byte rate into megabytes per second.
     */
    private static final float MEGABYTE = 1048576f;
    private SimpleExoPlayer mPlayer;
    /**
     * Cleared on the first READY state, so onPlaybackPrepared is reported only once per fragment.
     */
    private boolean firstPlay = true;
    /**
     * Tracks what play() and pause() last requested, not the player's own state; checkProgress
     * stops rescheduling while it is false.
     */
    private boolean isPlaying = false;
    private LimitedQueue<Float> bandwidthEstimates = new LimitedQueue<>(BANDWIDTH_ESTIMATES_LIMIT);
    private ThrottledBandwidthMeter bandwidthMeter;
    private BroadcastReceiver throttledConnectivityReceiver;
    private BroadcastReceiver networkConnectivityReceiver;
    /**
     * Set once navigation to the splash screen starts, so releasePlayer and the network receiver
     * never both launch it.
     */
    private boolean mIsGoingToSplashScreen = false;
    private DashMediaPlayerFragment.MyInnerHandler mMessageHandler = new MyInnerHandler(this);

    /**
     * Passing the meter makes every HTTP transfer feed its bitrate estimate, so the samples
     * reflect the stream's own downloads.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(ThrottledBandwidthMeter bandwidthMeter) {
        String userAgent = Util.getUserAgent(getActivity(), "MGO");
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logout.d(TAG, "onCreateView()");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Removing before sending keeps a single buffering poll chain running from the moment the
        // view is created.
        mMessageHandler.removeMessages(MESSAGE_BUFFERING);
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MESSAGE_BUFFERING));

        SurfaceHolder texture = mPlayerSurfaceView.getHolder();
        texture.setFormat(PixelFormat.RGBA_8888);
        // Registering this callback is what triggers surfaceCreated, where the player is built.
        texture.addCallback(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The player and receivers are released on detach so they do not outlive the fragment.
        releasePlayer();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o, int i) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Reports the position at failure along with the exception; nothing is reported if the
        // player was already released.
        if (mPlayer != null && iPlaybackEventListener != null) {
            iPlaybackEventListener.onPlaybackError(mPlayer.getCurrentPosition(), 0, e.getMessage(), e);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String stateString = "";
        switch (playbackState) {
            case Player.STATE_IDLE:
                stateString += "idle";
                break;
            case Player.STATE_BUFFERING:
                stateString += "buffering";
                if (iPlaybackEventListener != null && mPlayer != null) {
                    iPlaybackEventListener.onPlaybackBufferingStarted(mPlayer.getCurrentPosition());
                }
                // Stamps the buffering start so checkBufferingTime measures from here, then
                // restarts its poll chain.
                mBufferingStartTime = System.currentTimeMillis();
                mMessageHandler.removeMessages(MESSAGE_BUFFERING);
                mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MESSAGE_BUFFERING));
                break;
            case Player.STATE_READY:
                stateString += "ready";
                if (iPlaybackEventListener != null && mPlayer != null) {
                    mDuration = mPlayer.getDuration();
                    // Later READY states, such as after a seek or a rebuffer, skip the prepared
                    // callback.
                    if (firstPlay) {
                        iPlaybackEventListener.onPlaybackPrepared(mPlayer.getCurrentPosition());
                        firstPlay = false;
                    }

                    // Restarts the progress poll now that the player has data.
                    mMessageHandler.removeMessages(MESSAGE_PROGRESS);
                    mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MESSAGE_PROGRESS));

                    // Buffering end is not reported while an ad is playing.
                    if (iPlaybackEventListener != null && !mPlayer.isPlayingAd()) {
                        iPlaybackEventListener.onPlaybackBufferingEnd(mPlayer.getCurrentPosition());
                    }
                    // Ends the buffering poll so slow buffering is not reported once the player is
                    // ready.
                    mMessageHandler.removeMessages(MESSAGE_BUFFERING);
                }
                break;
            case Player.STATE_ENDED:
                stateString += "ended";
                if (iPlaybackEventListener != null && mPlayer != null) {
                    // Both polls stop before completion is reported so no position updates follow
                    // it.
                    removeTimerMessages();
                    iPlaybackEventListener.onPlaybackCompleted(mPlayer.getCurrentPosition());
                }
                break;
            default:
                stateString += "unknown";
                break;
        }
        Logout.d("DASHSTATUS", "dash status: " + stateString);
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mPlayer != null) {
            // Scaling uses the decoded video size as reported by the player.
            scaleVideo(width, height, mPlayer.getCurrentPosition());
        }
    }

    @Override
    public void pause() {
        // Timers are cleared even when already paused, so no progress or buffering callbacks run
        // while paused.
        removeTimerMessages();

        // The isPlaying guard makes the paused event fire once per pause, not on repeated calls.
        if (mPlayer != null && isPlaying) {
            isPlaying = false;
            mPlayer.setPlayWhenReady(false);
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackPaused(mPlayer.getCurrentPosition());
            }
        }
    }

    @Override
    public void play() {
        // The progress poll is restarted on every call; checkProgress itself stops it if the
        // player is missing.
        mMessageHandler.removeMessages(MESSAGE_PROGRESS);
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MESSAGE_PROGRESS));

        if (mPlayer != null && !isPlaying) {
            isPlaying = true;
            mPlayer.setPlayWhenReady(true);
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackResumed(mPlayer.getCurrentPosition());
            }
        }
    }

    @Override
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field makes the null checks in the other callbacks and polls skip the
            // released player.
            mPlayer = null;
        }

        // Each receiver is unregistered and cleared only when a context is still available, so a
        // second release does not unregister twice.
        if (throttledConnectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(throttledConnectivityReceiver);
            throttledConnectivityReceiver = null;
        }

        if (networkConnectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(networkConnectivityReceiver);
            networkConnectivityReceiver = null;
        }

        removeTimerMessages();

        // Losing the network outside offline mode sends the user to the splash screen, at most
        // once per fragment.
        if (!mIsGoingToSplashScreen && !NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
            mIsGoingToSplashScreen = true;
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void seekTo(long position) {
        Logout.d(TAG, "seekByTime + " + position);
        // Seeks at or past the duration are ignored; with a duration of 60000 ms, seekTo(60000)
        // does nothing. While the duration is unknown ExoPlayer returns C.TIME_UNSET, which is
        // negative, so every seek is then ignored.
        if (mPlayer != null && position < mPlayer.getDuration()) {
            mPlayer.seekTo(position);
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackSeeked(position);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A recreated surface only needs rebinding to the existing player, so the build steps
        // below run only once per player.
        if (mPlayer != null) {
            mPlayer.setVideoSurface(holder.getSurface());
            return;
        }
        // Streaming gets a meter whose listener records samples on a Handler created on this
        // thread.
        if (deliveryType != DeliveryType.DOWNLOAD) {
            android.os.Handler handler = new android.os.Handler();
            // Records the bandwidth estimate in megabytes per second
            BandwidthMeter.EventListener eventListener = (elapsedMs, bytes, bitrate) -> {
                // The estimate is in bits per second: 8,388,608 bits/s divided by 8 is 1,048,576
                // bytes/s, divided by MEGABYTE gives 1.0.
                float speed = (bandwidthMeter.getBitrateEstimate() / 8f) / MEGABYTE;
                bandwidthEstimates.add(speed);
            };
            bandwidthMeter = new ThrottledBandwidthMeter(handler, eventListener);
        } else {
            // Downloads use a meter without a listener, so no samples are recorded; stall
            // detection is also skipped for them.
            bandwidthMeter = new ThrottledBandwidthMeter();
        }

        if (deliveryType != DeliveryType.DOWNLOAD && getContext() != null) {
            // Any earlier receiver is unregistered before its replacement is registered, so
            // repeated surface creation does not stack receivers.
            bandwidthMeter.applyBandwidthLimit();
            if (throttledConnectivityReceiver != null) {
                getContext().unregisterReceiver(throttledConnectivityReceiver);
            }
            throttledConnectivityReceiver = bandwidthMeter.getThrottledConnectivityReceiver();
            getContext().registerReceiver(throttledConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            if (networkConnectivityReceiver != null) {
                getContext().unregisterReceiver(networkConnectivityReceiver);
            }
            // Sends the user to the splash screen when connectivity changes to disconnected
            // outside offline mode.
            networkConnectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!mIsGoingToSplashScreen && !NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
                        mIsGoingToSplashScreen = true;
                        // The context check skips navigation if the fragment has already been
                        // detached.
                        if (getContext() != null) {
                            Intent i = new Intent(getActivity(), SplashActivity.class);
                            getActivity().startActivity(i);
                        }
                    }
                }
            };
            getContext().registerReceiver(networkConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // The session manager goes to the media source, so it is made first.
        DrmSessionManager drmSessionManager;

        try {
            FnowDrmSessionManager fnowDrmSessionManager;
            // The DRM callback is built from the configured license URL and used by both session
            // managers.
            WidevineMediaDrmCallback callBack = new WidevineMediaDrmCallback(ConfigurationProperties.getCencUrl());
            if (deliveryType == DeliveryType.DOWNLOAD) {
                // Downloaded titles use the custom session manager, given the stored key id
                // decoded from Base64.
                fnowDrmSessionManager = FnowDrmSessionManager.newWidevineInstance(callBack, null);
                fnowDrmSessionManager.setMode(0, Base64.decode(mDownloadKeyId, Base64.NO_WRAP));
                drmSessionManager = fnowDrmSessionManager;
            } else {
                // Streams use the library's default DRM session manager.
                drmSessionManager = new com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder().build(callBack);
            }
        } catch (UnsupportedDrmException e) {
            // If DRM is unsupported the error is logged and reported at position 0, and no player
            // is created.
            Crashlytics.logException(e);
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackError(0, 0, e.getMessage(), null);
            }
            return;
        }

        MediaSource mediaSource = null;

        if (deliveryType == DeliveryType.DOWNLOAD) {
            // A downloaded title is rebuilt from the stored download request for contentId with
            // the download components' data source.
            DataSource.Factory dataFactory = AppComponent.Companion.getInstance().getDownloadComponents().buildDataSourceFactory();
            mediaSource = DownloadHelper.createMediaSource(AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getDownloadForUri(contentId).request, dataFactory, drmSessionManager);
        } else if (deliveryType != DeliveryType.DOWNLOAD && getActivity() != null) {
            // Chunk and manifest loads go through this factory, which wraps the metered HTTP
            // factory.
            DefaultDataSourceFactory defaultFactory = new DefaultDataSourceFactory(getActivity(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
            DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(defaultFactory);
            DashMediaSource.Factory factory = new DashMediaSource.Factory(chunkSourceFactory, defaultFactory).setDrmSessionManager(drmSessionManager);
            mediaSource = factory.createMediaSource(Uri.parse(uri));
        }

        if (mediaSource == null) {
            return;
        }

        // The player gets the same meter that the data sources report to.
        mPlayer = BrabelioExoplayerFactory.createPlayer(getActivity(), bandwidthMeter);
        mPlayer.addListener((Player.EventListener) this);
        mPlayer.addVideoListener((VideoListener)this);
        // The player is prepared before the surface is attached; playback itself is driven by
        // play() and pause().
        mPlayer.prepare(mediaSource);
        mPlayer.setVideoSurface(mPlayerSurfaceView.getHolder().getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Lets the listener react to a new surface size; the video itself is scaled in
        // onVideoSizeChanged.
        if(iPlaybackEventListener != null) {
            iPlaybackEventListener.onSurfaceChanged();
        }
        Logout.d("DASHSCALE", "surfacechanged size h = " + height + " w = " + width);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is kept when the surface goes away, so the next surfaceCreated only rebinds
        // it.
        if (mPlayer != null)
            mPlayer.clearVideoSurface();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Static, with only a weak reference to the fragment, so queued delayed messages do not keep a
     * discarded fragment in memory; messages arriving after it is collected are dropped.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<DashMediaPlayerFragment> fragmentRef;

        MyInnerHandler(DashMediaPlayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DashMediaPlayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MESSAGE_PROGRESS:
                        fragment.checkProgress();
                        break;
                    case MESSAGE_BUFFERING:
                        fragment.checkBufferingTime();
                        break;
                }
            }
        }
    }

    /**
     * Re-posts itself each second until 15 s have passed since mBufferingStartTime, then reports
     * once and stops; buffering from t=0 is reported at the first poll at or after t=15000.
     * Without a listener it keeps polling.
     */
    private void checkBufferingTime() {
        if (System.currentTimeMillis() - mBufferingStartTime >= BUFFERING_TIMEOUT_THRESHOLD && iPlaybackEventListener != null) {
            iPlaybackEventListener.onPlaybackBufferingSlowly();
        } else {
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(MESSAGE_BUFFERING), 1000);
        }
    }

    /**
     * Position seen at the last poll and how many polls in a row it has not moved; used only for
     * streams.
     */
    private long lastPos = 0;
    private int samePosCount = 0;

    private void checkProgress() {
        // The poll chain ends when the player is released or playback is paused, and play() or
        // READY start it again.
        if (mPlayer != null && isPlaying) {

            if (deliveryType != DeliveryType.DOWNLOAD) {
                // A frozen position increments the count each poll, and the report fires only when
                // it reaches exactly 10, so one stall yields one report until the position moves
                // and resets it.
                if (lastPos == mPlayer.getCurrentPosition()) {
                    samePosCount++;
                    if (samePosCount == CONSECUTIVE_REPORT_TIMES) {
                        float sum = 0;
                        Iterator<Float> iter = bandwidthEstimates.iterator();
                        while (iter.hasNext()) {
                            sum += iter.next();
                        }
                        // Averages the recorded megabyte-per-second samples; with none, -1 is
                        // reported: samples of 1.0, 2.0 and 3.0 give 2.0.
                        float avgBandwidth = bandwidthEstimates.isEmpty() ? -1f : sum / bandwidthEstimates.size();
                        iPlaybackEventListener.onPlaybackStalling(avgBandwidth);
                    }
                } else {
                    samePosCount = 0;
                    lastPos = mPlayer.getCurrentPosition();
                }
            }

            if (iPlaybackEventListener != null) {
                mCurrentPosition = mPlayer.getCurrentPosition();
                iPlaybackEventListener.onPlaybackPositionChanged(mCurrentPosition);
            }
            // Re-posts itself so the position is reported about every 500 ms while playing.
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(MESSAGE_PROGRESS), 500);
        }
    }

    /**
     * Stops both polls; each chain only continues through the messages it re-posts.
     */
    private void removeTimerMessages() {
        mMessageHandler.removeMessages(MESSAGE_PROGRESS);
        mMessageHandler.removeMessages(MESSAGE_BUFFERING);
    }
}
