/*
 * Plays one trailer from the inherited `uri` with ExoPlayer on the base class's surface view, and
 * reports playback events to `iPlaybackEventListener`. The player is built in `surfaceCreated`, so
 * `play` can only run after the surface exists, because it uses the bandwidth meter created there.
 * `play` and `pause` only flip `playWhenReady` and the local `isPlaying` flag. A handler runs two
 * self-rescheduling timers: message 1 reports position every 500 ms while playing, and message 2
 * polls each second until buffering has lasted 15 seconds. Connectivity receivers registered in
 * `play`, and `releasePlayer` as well, open the splash screen once if the network is lost outside
 * offline mode.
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
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.videoplayer.exoplayer.BrabelioExoplayerFactory;

import java.lang.ref.WeakReference;

public class ExoplayerTrailerPlayerFragment extends BaseMediaPlayerFragment implements Player.EventListener, SurfaceHolder.Callback, VideoListener {
    /**
     * Null until `surfaceCreated` builds it, and null again after `releasePlayer`, so every use
     * checks for null first.
     */
    private SimpleExoPlayer mPlayer;
    private BroadcastReceiver throttledConnectivityReceiver;
    private BroadcastReceiver networkConnectivityReceiver;
    /**
     * Makes `onPlaybackPrepared` fire only on the first READY state for the fragment's lifetime.
     * Later READY states after buffering skip it, even when `surfaceCreated` rebuilds the player.
     */
    private boolean firstPlay = true;
    /**
     * Latches after the first jump to `SplashActivity`, so the receiver and `releasePlayer`
     * together start it at most once.
     */
    private boolean isGoingToSplashScreen = false;
    /**
     * Changed only by `play` and `pause`. `checkProgress` stops rescheduling once it reads false.
     */
    private boolean isPlaying = false;

    /**
     * Created in `surfaceCreated` and handed to both the data source factory and the player.
     * `play` calls it, so `play` needs `surfaceCreated` to have run first.
     */
    private ThrottledBandwidthMeter bandwidthMeter;

    /**
     * Holds only a weak reference, so queued timer messages do not keep the fragment reachable.
     */
    private MyInnerHandler mMessageHandler = new MyInnerHandler(this);

    @Override
    public boolean isPlaying() {
        return this.isPlaying;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Removing before sending keeps a single buffering poll in the queue, and it starts the
        // slow-buffering check while the view first loads.
        mMessageHandler.removeMessages(2);
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(2));
        // Registering this fragment as the callback makes `surfaceCreated` build the player as
        // soon as the surface exists.
        SurfaceHolder holder = mPlayerSurfaceView.getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        holder.addCallback(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the player, both receivers and the timers when the fragment leaves its activity.
        releasePlayer();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // The error code passed on is always 0, so only the message and the exception carry
        // detail.
        if (mPlayer != null && iPlaybackEventListener != null) {
            iPlaybackEventListener.onPlaybackError(mPlayer.getCurrentPosition(), 0, e.getMessage(), e);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (iPlaybackEventListener != null && mPlayer != null) {
                    iPlaybackEventListener.onPlaybackBufferingStarted(mPlayer.getCurrentPosition());
                }
                // Sets the baseline for `checkBufferingTime`. For example, if buffering starts at
                // t=10000 ms, the slow-buffering callback fires on the first poll at or after
                // t=25000 ms.
                mBufferingStartTime = System.currentTimeMillis();
                mMessageHandler.removeMessages(2);
                mMessageHandler.sendMessage(mMessageHandler.obtainMessage(2));
                break;
            case Player.STATE_READY:
                if (iPlaybackEventListener != null && mPlayer != null) {
                    mDuration = mPlayer.getDuration();
                    if (firstPlay) {
                        iPlaybackEventListener.onPlaybackPrepared(mPlayer.getCurrentPosition());
                        firstPlay = false;
                    }
                    // Restarts the progress loop. Removing the message first matters because each
                    // message reschedules itself, so a second one would double the update rate.
                    mMessageHandler.removeMessages(1);
                    mMessageHandler.sendMessage(mMessageHandler.obtainMessage(1));
                    if (iPlaybackEventListener != null) {
                        iPlaybackEventListener.onPlaybackBufferingEnd(mPlayer.getCurrentPosition());
                    }
                    // Buffering has ended, so the slow-buffering poll is stopped.
                    mMessageHandler.removeMessages(2);
                }
                break;
            case Player.STATE_ENDED:
                if (iPlaybackEventListener != null && mPlayer != null) {
                    // Both timers stop before completion is reported, so no position updates
                    // follow the end.
                    removeTimerMessages();
                    iPlaybackEventListener.onPlaybackCompleted(mPlayer.getCurrentPosition());
                }
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mPlayer != null) {
            long position = mPlayer.getCurrentPosition();
            // Passes the decoded dimensions and the current position to the base class's
            // `scaleVideo`.
            scaleVideo(width, height, position);
        }
    }

    @Override
    public void pause() {
        // Timers are cleared even when playback is already paused or there is no player.
        removeTimerMessages();
        if (mPlayer != null) {
            // The guard makes `onPlaybackPaused` fire only on a real transition from playing to
            // paused.
            if (isPlaying) {
                isPlaying = false;
                mPlayer.setPlayWhenReady(false);
                if (iPlaybackEventListener != null) {
                    iPlaybackEventListener.onPlaybackPaused(mPlayer.getCurrentPosition());
                }
            }
        }
    }

    @Override
    public void play() {
        bandwidthMeter.applyBandwidthLimit();
        throttledConnectivityReceiver = bandwidthMeter.getThrottledConnectivityReceiver();
        if (getContext() != null) {
            getContext().registerReceiver(throttledConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Drop the receiver registered by a previous play() before creating a new one
        if (networkConnectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(networkConnectivityReceiver);
        }
        // On each connectivity broadcast this checks for lost network outside offline mode and
        // opens the splash screen, guarded by `isGoingToSplashScreen`.
        networkConnectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isGoingToSplashScreen && getActivity() != null &&
                        !NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
                    isGoingToSplashScreen = true;
                    Intent homeIntent = new Intent(getActivity(), SplashActivity.class);
                    getActivity().startActivity(homeIntent);
                }
            }
        };
        getContext().registerReceiver(networkConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // `checkProgress` ends the loop by not rescheduling itself if, when it runs, there is no
        // player or `isPlaying` is false.
        mMessageHandler.removeMessages(1);
        mMessageHandler.sendMessage(mMessageHandler.obtainMessage(1));
        if (mPlayer != null) {
            if (!isPlaying) {
                isPlaying = true;
                mPlayer.setPlayWhenReady(true);
                if (iPlaybackEventListener != null) {
                    iPlaybackEventListener.onPlaybackResumed(mPlayer.getCurrentPosition());
                }
            }
        }
    }

    @Override
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Each receiver is unregistered and then nulled, so a later release skips it.
        if (throttledConnectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(throttledConnectivityReceiver);
            throttledConnectivityReceiver = null;
        }
        if (networkConnectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(networkConnectivityReceiver);
            networkConnectivityReceiver = null;
        }
        removeTimerMessages();

        // Repeats the receiver's check, so releasing while the network is down and offline mode is
        // off also sends the user to the splash screen.
        if (!isGoingToSplashScreen && getActivity() != null &&
                !NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
            isGoingToSplashScreen = true;
            Intent homeIntent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(homeIntent);
        }

        removeTimerMessages();
    }

    @Override
    public void seekTo(long timeInMilliseconds) {
        if (mPlayer != null) {
            // A seek at or past the duration is ignored and sends no callback. For example, with a
            // duration of 120000, `seekTo(120000)` does nothing.
            if (timeInMilliseconds < mPlayer.getDuration()) {
                mPlayer.seekTo(timeInMilliseconds);
                if (iPlaybackEventListener != null) {
                    iPlaybackEventListener.onPlaybackSeeked(timeInMilliseconds);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (getActivity() == null) {
            return;
        }
        // The surface can be created again, so any existing player is released and a new one is
        // prepared for the new surface.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        bandwidthMeter = new ThrottledBandwidthMeter();
        // The same meter instance goes to the data source and the player, so both measure the same
        // downloads.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "MGO"), bandwidthMeter);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(uri.replace("http://", "https://")));

        mPlayer = BrabelioExoplayerFactory.createPlayer(getActivity(), bandwidthMeter);
        // Set the Player Listener
        mPlayer.addListener((Player.EventListener) this);
        mPlayer.addVideoListener((VideoListener) this);
        // Prepare the Player with the MediaSource
        mPlayer.prepare(mediaSource);
        // The surface is attached after prepare. `surfaceDestroyed` only detaches it and keeps the
        // player.
        mPlayer.setVideoSurface(mPlayerSurfaceView.getHolder().getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mPlayer != null) {
            // The player stays alive without a surface until the next `surfaceCreated` replaces
            // it.
            mPlayer.clearVideoSurface();
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int position) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(position);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Static so it holds no implicit outer reference. Message 1 runs `checkProgress` and message 2
     * runs `checkBufferingTime`.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<ExoplayerTrailerPlayerFragment> fragmentRef;

        MyInnerHandler(ExoplayerTrailerPlayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been collected, and then the message is dropped.
            ExoplayerTrailerPlayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1: {
                        fragment.checkProgress();
                        break;
                    }
                    case 2: {
                        fragment.checkBufferingTime();
                    }
                }
            }
        }
    }

    private void checkProgress() {
        // Each run schedules the next one 500 ms later, giving about two position updates per
        // second until pause or release.
        if (mPlayer != null && isPlaying) {
            if (iPlaybackEventListener != null) {
                mCurrentPosition = mPlayer.getCurrentPosition();
                iPlaybackEventListener.onPlaybackPositionChanged(mCurrentPosition);
            }
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(1), 500L);
        }
    }

    private void checkBufferingTime() {
        // After 15000 ms, if a listener exists, slow buffering is reported once and polling stops.
        // With no listener, polling continues every second.
        if (System.currentTimeMillis() - mBufferingStartTime >= 15000L) {
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackBufferingSlowly();
                return;
            }
        }
        mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(2), 1000L);
    }

    /**
     * Shared by `pause`, the ENDED state and `releasePlayer` to stop both the position loop and
     * the buffering loop.
     */
    private void removeTimerMessages() {
        mMessageHandler.removeMessages(1);
        mMessageHandler.removeMessages(2);
    }

}
