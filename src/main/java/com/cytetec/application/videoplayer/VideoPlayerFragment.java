/*
 * Plays one video by hosting a media-player child fragment, a playback-controls fragment and, for
 * some video types, a splash overlay. It relays the player's callbacks to the stream session, the
 * heartbeat, the ComScore tag and the controls. onCreateView reads the arguments and saved state,
 * so it must run before onResume, which switches on the video type to build the child fragments
 * and starts caption and BIF downloads. After the player reports it is prepared, the inner handler
 * waits for the splash to show, removes the overlay, starts playback at resumePosition and swaps
 * the controls in. resumePosition, closedCaptionSetting and startPaused are shared across these
 * steps and carry playback across pause, resume and recreation.
 */
package com.cytetec.application.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaObject;
import com.adobe.primetime.va.simple.b;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.ComScoreMetadata;
import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse;
import com.brabelio.fandangonow.android.data.model.enums.CaptionType;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.DeliveryType;
import com.brabelio.fandangonow.android.data.model.enums.DrmType;
import com.brabelio.fandangonow.android.data.model.enums.LanguageType;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.ExternalStorage;
import com.brabelio.fandangonow.android.utils.FirebaseAnalyticsUtil;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.brabelio.fandangonow.android.utils.UriUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.videoplayer.model.ClosedCaptionsModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Children are found again by their tags ("MEDIA_PLAYER_TAG", "CONTROLS_TAG", "ICONIC_SPLASH_TAG")
 * on each call rather than kept as fields, so every lookup can return null and is checked. The
 * exception is controlsFragment, which is built in onResume but added only later.
 */
public class VideoPlayerFragment extends Fragment implements IPlaybackControlsEventListener, IPlaybackEventListener, StreamManager.OnStreamEvent, MediaHeartbeat.b1 {
    /**
     * True after a restore from saved state and after every onPause, so playback that comes back
     * resumes paused. It is passed to the controls as IS_PAUSED and decides play or pause once the
     * stream or player is ready.
     */
    private boolean startPaused;
    /**
     * Set only by onPlaybackError and reported with errorMessage in the stream-quality event
     * logged from onPause.
     */
    private boolean stoppedByError = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; its pending messages are
     * removed in onPause.
     */
    private MyInnerHandler myInnerHandler = new MyInnerHandler(this);
    private ReducedRequirementsStreamingAnalytics streamingTag;
    /**
     * One of two numeric codes picked in onCreateView from the ComScore complete-episode flag and
     * passed with every playVideoContentPart call.
     */
    private int comScoreContentType;
    /**
     * Playback position in milliseconds, updated on each position callback, reset to 0 on
     * completion and read by onResume when rebuilding the player.
     */
    private long resumePosition;
    /**
     * Created in onResume for every type except the two downloaded types, and released and set to
     * null in onPause; every use checks for null because of this.
     */
    private StreamManager mStreamManager;
    /**
     * Built in onResume but added to the overlay container only in
     * startVideoAndShowPlayerControls, after the splash is gone, which lets that method put
     * CURRENT_TIME and DURATION into its arguments first.
     */
    private Fragment controlsFragment;
    /**
     * The parent fragment if there is one, otherwise the activity (see onAttach); it receives
     * every exit.
     */
    private IVideoPlayerFragmentEventListener iVideoPlayerFragmentEventListener;
    /**
     * Content length in whole seconds, null until startVideoAndShowPlayerControls runs; onPause
     * reports 0 while it is null.
     */
    private Double duration;
    private MediaHeartbeat heartbeat;
    /**
     * Wall-clock start in milliseconds, set on first creation and carried through saved state so
     * the quality event measures the whole session.
     */
    private long startTime = 0;
    /**
     * Incremented once per onPlaybackStalling and saved with the instance state.
     */
    private int playbackStallCount = 0;
    private String errorMessage = "";

    //Arguments
    private VideoType videoType;
    /**
     * Filled from the fragment arguments in onCreateView; each stays null when its key or the
     * whole Bundle is missing.
     */
    private String contentId;
    private String uri;
    private String subtitleUri;
    private String bifUri;
    /**
     * Not an argument: for the downloaded types it is subtitleUri itself, for the stream types the
     * download target built in setupAndDownloadCaptions; onPlaybackPositionChanged reads captions
     * from it only while the file exists.
     */
    private String localSrtPath;
    private String title;
    private String episodeTitle;
    private DefinitionType definitionType;
    private DrmType drmType;
    private String contentType;
    private String iconicContentId;
    /**
     * Style values for captions; setupSubtitleArea parses their colours as hex and uses their font
     * size.
     */
    private DeviceMediaResponse.Captions captions;
    /**
     * UNAVAILABLE when there is no subtitle URI, otherwise ON or OFF from the user preference; the
     * controls toggle it through onDisplayClosedCaptions, and it is saved on rotation.
     */
    private ClosedCaptionSetting closedCaptionSetting;
    /**
     * Loaded from the SRT file the first time a caption is needed, then reused for the life of the
     * fragment.
     */
    private ClosedCaptionsModel closedCaptionsModel;
    private ComScoreMetadata comScoreMetadata;
    private String purchaseStatus;

    // view references
    private View subtitleArea;
    private TextView subtitleDisplay;
    private TextView waitSlowText;

    /**
     * Passed to StreamManager.setParams for the stream types; these two values are not changed by
     * any code shown here.
     */
    private LanguageType languageSetting = LanguageType.EN;
    /**
     * Becomes EN in setupAndDownloadCaptions when the user has captions on, which is why that
     * method runs before setParams in onResume.
     */
    private CaptionType captionType = CaptionType.OFF;

    /**
     * What values for the inner handler: START_PLAYBACK polls until the splash can fade, and the
     * other removes the overlay and starts the video.
     */
    private static final int START_PLAYBACK = 0;
    private static final int REMOVE_ICONICSPLASH_ADD_PLAYERCONTROLS = 1;
    private static final String START_TIME = "START_TIME";
    private static final String STALL_COUNT = "STALL_COUNT";
    /**
     * Base size before the scaling in setupSubtitleArea, used when no caption settings were given.
     */
    private static final int DEFAULT_SUBTITLE_FONT_SIZE = 24;

    /**
     * Passed to the listener's onExit: the Chromecast request, a playback or stream error, or
     * normal completion.
     */
    public enum ExitReason {
        CHROMECASTPLAY,
        ERROR,
        PLAYBACKEND
    }

    public interface IVideoPlayerFragmentEventListener {
        void onExit(ExitReason reason, int errorCode, String userMessage);
    }

    /**
     * The host must implement IVideoPlayerFragmentEventListener, otherwise the cast throws
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() == null) {
            iVideoPlayerFragmentEventListener = (IVideoPlayerFragmentEventListener) activity;
        } else {
            iVideoPlayerFragmentEventListener = (IVideoPlayerFragmentEventListener) getParentFragment();
        }
    }

    /**
     * Reads the arguments, picks the ComScore content type, restores state when recreated and
     * styles the subtitle area; no child fragments are created here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videoplayer, container, false);
        subtitleArea = rootView.findViewById(R.id.subtitleArea);
        subtitleDisplay = rootView.findViewById(R.id.subtitleText);
        waitSlowText = rootView.findViewById(R.id.waitSlowText);

        // onResume switches on videoType, so VIDEO_TYPE has to be supplied for playback to start.
        final Bundle arguments = getArguments();
        if(arguments != null) {
            videoType = (VideoType) arguments.getSerializable("VIDEO_TYPE");
            contentId = arguments.getString("CONTENT_ID");
            uri = arguments.getString("URI");
            subtitleUri = arguments.getString("SUBTITLE_URI");
            bifUri = arguments.getString("BIF_URI");
            title = arguments.getString("TITLE");
            episodeTitle = arguments.getString("EPISODE_TITLE");
            definitionType = (DefinitionType) arguments.getSerializable("DEFINITION_TYPE");
            drmType = (DrmType) arguments.getSerializable("DRM_TYPE");
            contentType = arguments.getString("CONTENT_TYPE");
            iconicContentId = arguments.getString("ICONIC_CONTENT_ID");
            captions = (DeviceMediaResponse.Captions) arguments.getSerializable("CAPTION_SETTINGS");
            comScoreMetadata = (ComScoreMetadata) arguments.getSerializable("COMSCORE_METADATA");
            purchaseStatus = arguments.getString("PURCHASE_STATUS");
        }

        //Set ComScore Content
        if(comScoreMetadata == null || !comScoreMetadata.isCompleteEpisodeFlag()) {
            comScoreContentType = 111;
        } else {
            comScoreContentType = 112;
        }

        streamingTag = new ReducedRequirementsStreamingAnalytics();
        // Recreated after a configuration change: position, caption setting, start time and stall
        // count come from the saved Bundle, and playback restarts paused.
        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getLong("RESUME_POSITION");
            closedCaptionSetting = (ClosedCaptionSetting) savedInstanceState.getSerializable("CAPTIONS_ENABLED");
            startTime = savedInstanceState.getLong(START_TIME);
            playbackStallCount = savedInstanceState.getInt(STALL_COUNT);
            startPaused = true;
        } else {
            // Fresh start: captions stay UNAVAILABLE unless a subtitle URI was given, and the
            // start time and resume position come only from the arguments.
            closedCaptionSetting = ClosedCaptionSetting.UNAVAILABLE;
            if (arguments != null) {
                resumePosition = arguments.getLong("RESUME_POSITION");
                startTime = System.currentTimeMillis();
            }

            if (subtitleUri != null) {
                if(UserUtils.getClosedCaptionSetting()) {
                    closedCaptionSetting = ClosedCaptionSetting.ON;
                } else {
                    closedCaptionSetting = ClosedCaptionSetting.OFF;
                }
            }
            startPaused = false;
        }

        // Runs after captions and closedCaptionSetting are set, because it uses both to style the
        // text and set the area's visibility.
        setupSubtitleArea();
        return rootView;
    }

    /**
     * Releases a playing player and stops the ComScore tag, then saves its position and the
     * caption setting; start time and stall count are saved even when no player is attached.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.releasePlayer();
                streamingTag.stop();

            }
            long resumePos = mediaPlayer.getCurrentPosition();
            outState.putLong("RESUME_POSITION", resumePos);
            outState.putSerializable("CAPTIONS_ENABLED", closedCaptionSetting);
        }
        // Always written, so a restore never resets the session start or the stall count.
        outState.putLong(START_TIME, startTime);
        outState.putInt(STALL_COUNT, playbackStallCount);
    }

    @Override
    public void onSurfaceChanged() {

    }

    /**
     * Runs on every resume and rebuilds the child fragments with replace, so after each pause the
     * player is new and starts from the latest resumePosition.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The heartbeat is built once and kept across pauses; it is dropped only in onDestroy.
        if(heartbeat == null){
            // Configuration for the heartbeat, set field by field as given.
            b config = new b();
            config.a = "tracking.example";
            config.b = "streamapp";
            config.d = "2.0";
            config.c = "streamapp android";
            config.e = "android media player";
            config.f = false;
            config.g = true;

            heartbeat = new MediaHeartbeat(this, config);
        }

        Fragment mediaPlayerFragment;
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        // Each branch builds the controls arguments and a player fragment with CONTENT_ID, URI,
        // RESUME_POSITION, DEFINITION_TYPE and DELIVERY_TYPE. The stream types also create a
        // StreamManager, and every type but the trailer and classic download adds the splash
        // overlay.
        switch (videoType) {
            // Trailer: the stream session uses fixed SD, no DRM, English and captions off, and no
            // splash is added, so onPlaybackPrepared goes straight to showing the controls.
            case MP4TRAILER:
                mStreamManager = new StreamManager();
                mStreamManager.setEventListener(this);
                mStreamManager.setParams(uri, DefinitionType.SD.toString(), DrmType.NONE.toString(), LanguageType.EN, CaptionType.OFF, contentId, title, ContentType.TRAILER.toString(), purchaseStatus, false);

                Bundle playbackControlsFragmentArguments = makeControlArgs(startPaused, closedCaptionSetting, title, episodeTitle, null, DefinitionType.SD);
                controlsFragment = new PlaybackControlsFragment();
                controlsFragment.setArguments(playbackControlsFragmentArguments);

                Bundle mp4trailerplaybackFragmentBundle = new Bundle();
                mp4trailerplaybackFragmentBundle.putString("CONTENT_ID", contentId);
                mp4trailerplaybackFragmentBundle.putString("URI", uri);
                mp4trailerplaybackFragmentBundle.putLong("RESUME_POSITION", resumePosition);
                mp4trailerplaybackFragmentBundle.putSerializable("DEFINITION_TYPE", definitionType);
                mp4trailerplaybackFragmentBundle.putSerializable("DELIVERY_TYPE", DeliveryType.STREAM);
                mediaPlayerFragment = new ExoplayerTrailerPlayerFragment();
                mediaPlayerFragment.setArguments(mp4trailerplaybackFragmentBundle);
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_mediaplayer_container, mediaPlayerFragment, "MEDIA_PLAYER_TAG");
                // Pending transactions are executed at once so findFragmentByTag can find the new
                // player before any callback arrives; allowing state loss lets the commit run even
                // after the state was saved.
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                break;
            // Captions are set up before setParams so the captionType it receives already reflects
            // the user preference.
            case WIDEVINECLASSICSTREAM:
                setupAndDownloadCaptions();
                mStreamManager = new StreamManager();
                mStreamManager.setEventListener(this);
                mStreamManager.setParams(uri, definitionType.toString(), drmType.toString(), languageSetting, captionType, contentId, title, contentType, purchaseStatus, false);

                // The BIF file lives at a path derived from the content id; the controls get that
                // path even if the download has not finished.
                String localBIFPath = UriUtils.getLocalBIFPath(contentId);
                setupAndDownloadBif(localBIFPath);

                Bundle widevineClassicPlaybackControlsFragmentArguments = makeControlArgs(startPaused, closedCaptionSetting, title, episodeTitle, localBIFPath, definitionType);
                controlsFragment = new PlaybackControlsFragment();
                controlsFragment.setArguments(widevineClassicPlaybackControlsFragmentArguments);

                Bundle widevineClassicplaybackFragmentBundle = new Bundle();
                widevineClassicplaybackFragmentBundle.putString("CONTENT_ID", contentId);
                widevineClassicplaybackFragmentBundle.putString("URI", uri);
                widevineClassicplaybackFragmentBundle.putLong("RESUME_POSITION", resumePosition);
                widevineClassicplaybackFragmentBundle.putSerializable("DEFINITION_TYPE", definitionType);
                widevineClassicplaybackFragmentBundle.putSerializable("DELIVERY_TYPE", DeliveryType.STREAM);
                mediaPlayerFragment = new WidevineClassicMediaPlayerFragment();
                mediaPlayerFragment.setArguments(widevineClassicplaybackFragmentBundle);
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();

                // The splash goes into the overlay container in the same transaction as the
                // player; START_PLAYBACK later waits for it to fade.
                Fragment splashFragment = new PlaybackIconicSplashFragment();
                Bundle splashFragmentBundle = new Bundle();
                splashFragmentBundle.putString("ICONIC_CONTENT_ID", iconicContentId);
                splashFragment.setArguments(splashFragmentBundle);

                fragmentTransaction.replace(R.id.fragment_overlay_container,splashFragment, "ICONIC_SPLASH_TAG");
                fragmentTransaction.replace(R.id.fragment_mediaplayer_container, mediaPlayerFragment, "MEDIA_PLAYER_TAG");
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                break;
            // Downloaded classic content: the subtitle URI is already a local file and the BIF URI
            // a local path, no StreamManager is created, and the delivery type is DOWNLOAD.
            case WIDEVINECLASSICDOWNLOADED:
                if(subtitleUri != null) {
                    localSrtPath = subtitleUri;
                }

                Bundle classicDownloadedPlaybackControlsFragmentArguments = makeControlArgs(startPaused, closedCaptionSetting, title, episodeTitle, bifUri, DefinitionType.SD);
                controlsFragment = new PlaybackControlsFragment();
                controlsFragment.setArguments(classicDownloadedPlaybackControlsFragmentArguments);

                Bundle offlineVideoPlaybackFragmentBundle = new Bundle();
                offlineVideoPlaybackFragmentBundle.putString("CONTENT_ID", contentId);
                offlineVideoPlaybackFragmentBundle.putString("URI", uri);
                offlineVideoPlaybackFragmentBundle.putLong("RESUME_POSITION", resumePosition);
                offlineVideoPlaybackFragmentBundle.putSerializable("DEFINITION_TYPE", DefinitionType.SD);
                offlineVideoPlaybackFragmentBundle.putSerializable("DELIVERY_TYPE", DeliveryType.DOWNLOAD);
                mediaPlayerFragment = new WidevineClassicMediaPlayerFragment();
                mediaPlayerFragment.setArguments(offlineVideoPlaybackFragmentBundle);
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_mediaplayer_container, mediaPlayerFragment, "MEDIA_PLAYER_TAG");
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                break;
            // Same steps as the classic stream, but with a DASH player fragment.
            case WIDEVINEDASH:
                setupAndDownloadCaptions();
                mStreamManager = new StreamManager();
                mStreamManager.setEventListener(this);
                mStreamManager.setParams(uri, definitionType.toString(), drmType.toString(), languageSetting, captionType, contentId, title, contentType, purchaseStatus, false);

                localBIFPath = UriUtils.getLocalBIFPath(contentId);
                setupAndDownloadBif(localBIFPath);

                Bundle widevineDashPlaybackControlsFragmentArguments = makeControlArgs(startPaused, closedCaptionSetting, title, episodeTitle, localBIFPath, definitionType);
                controlsFragment = new PlaybackControlsFragment();
                controlsFragment.setArguments(widevineDashPlaybackControlsFragmentArguments);

                Bundle widevineDashPlaybackFragmentBundle = new Bundle();
                widevineDashPlaybackFragmentBundle.putString("CONTENT_ID", contentId);
                widevineDashPlaybackFragmentBundle.putString("URI", uri);
                widevineDashPlaybackFragmentBundle.putLong("RESUME_POSITION", resumePosition);
                widevineDashPlaybackFragmentBundle.putSerializable("DEFINITION_TYPE", definitionType);
                widevineDashPlaybackFragmentBundle.putSerializable("DELIVERY_TYPE", DeliveryType.STREAM);
                mediaPlayerFragment = new DashMediaPlayerFragment();
                mediaPlayerFragment.setArguments(widevineDashPlaybackFragmentBundle);
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                splashFragment = new PlaybackIconicSplashFragment();
                splashFragmentBundle = new Bundle();
                splashFragmentBundle.putString("ICONIC_CONTENT_ID", iconicContentId);
                splashFragment.setArguments(splashFragmentBundle);
                fragmentTransaction.replace(R.id.fragment_overlay_container, splashFragment, "ICONIC_SPLASH_TAG");
                fragmentTransaction.replace(R.id.fragment_mediaplayer_container, mediaPlayerFragment, "MEDIA_PLAYER_TAG");
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                break;
            // Downloaded DASH: the BIF path and key id come from the local media record, and both
            // become empty strings when the record is null.
            case WIDEVINEDASHDOWNLOADED:
                if(subtitleUri != null) {
                    localSrtPath = subtitleUri;
                }

                LocalMedia localMedia = AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(contentId);
                String biffPath = localMedia == null ? "" : localMedia.getBiffPath();
                Bundle offlineDashVideoPlaybackControlsFragmentArguments = makeControlArgs(startPaused, closedCaptionSetting, title, episodeTitle, biffPath, definitionType);
                controlsFragment = new PlaybackControlsFragment();
                controlsFragment.setArguments(offlineDashVideoPlaybackControlsFragmentArguments);

                Bundle offlinedashVideoPlaybackFragmentBundle = new Bundle();
                offlinedashVideoPlaybackFragmentBundle.putString("CONTENT_ID", contentId);
                offlinedashVideoPlaybackFragmentBundle.putString("URI", uri);
                offlinedashVideoPlaybackFragmentBundle.putLong("RESUME_POSITION", resumePosition);
                offlinedashVideoPlaybackFragmentBundle.putSerializable("DEFINITION_TYPE", definitionType);
                offlinedashVideoPlaybackFragmentBundle.putSerializable("DELIVERY_TYPE", DeliveryType.DOWNLOAD);
                offlinedashVideoPlaybackFragmentBundle.putString("DOWNLOAD_KEYID", localMedia == null ? "" : localMedia.getKeyId());
                mediaPlayerFragment = new DashMediaPlayerFragment();
                mediaPlayerFragment.setArguments(offlinedashVideoPlaybackFragmentBundle);
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                splashFragment = new PlaybackIconicSplashFragment();
                splashFragmentBundle = new Bundle();
                splashFragmentBundle.putString("ICONIC_CONTENT_ID", iconicContentId);
                splashFragment.setArguments(splashFragmentBundle);

                fragmentTransaction.replace(R.id.fragment_overlay_container,splashFragment, "ICONIC_SPLASH_TAG");
                fragmentTransaction.replace(R.id.fragment_mediaplayer_container, mediaPlayerFragment, "MEDIA_PLAYER_TAG");
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                break;
        }
    }

    /**
     * Logs the quality event only when the activity is finishing and the type is not a downloaded
     * DASH, before super.onPause. Then it ends the stream session, marks the next start as paused,
     * hides the captions, removes the overlay and drops pending handler messages so no splash or
     * start step runs while paused.
     */
    @Override
    public void onPause(){
        if(getActivity() != null && getActivity().isFinishing() && !videoType.equals(VideoType.WIDEVINEDASHDOWNLOADED)){
            FirebaseAnalyticsUtil.Companion.getInstance().logStreamQualityEvent(playbackStallCount, startTime, System.currentTimeMillis(), duration == null ? 0 : duration.intValue(), contentId, drmType == null ? "" : drmType.name(), stoppedByError, errorMessage);
        }
        super.onPause();
        if(mStreamManager != null){
            mStreamManager.release();
            mStreamManager = null;
        }

        startPaused = true;
        subtitleArea.setVisibility(View.INVISIBLE);
        clearOverlay();
        myInnerHandler.removeMessages(START_PLAYBACK);
        myInnerHandler.removeMessages(REMOVE_ICONICSPLASH_ADD_PLAYERCONTROLS);
    }

    /**
     * Calls the heartbeat's d() and drops the reference before the fragment is destroyed.
     */
    @Override
    public void onDestroy(){
        if(heartbeat != null){
            heartbeat.d();
            heartbeat = null;
        }

        super.onDestroy();
    }
    //IPlaybackControlsEventListener
    @Override
    public void onPausePressed() {
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }

        if(heartbeat != null){
            heartbeat.b();
        }
    }

    @Override
    public void onPlayPressed() {
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer != null){
            mediaPlayer.play();
        }

        if(heartbeat != null){
            heartbeat.c();
        }
    }

    @Override
    public void onSeeked(long seekToPosition) {
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer != null){
            mediaPlayer.seekTo(seekToPosition);
        }
    }

    @Override
    public void onDisplayClosedCaptions(boolean flag) {
        if(flag) {
            closedCaptionSetting = ClosedCaptionSetting.ON;
            subtitleArea.setVisibility(View.VISIBLE);
        } else {
            closedCaptionSetting = ClosedCaptionSetting.OFF;
            subtitleArea.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStreamEvent(int event, String message) {
        if (event == 0) {
            IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
            if (mediaPlayer != null) {
                if (mStreamManager != null) {
                    mStreamManager.play(mediaPlayer.getCurrentPosition());
                }
                if (!startPaused) {
                    mediaPlayer.play();
                } else {
                    mediaPlayer.pause();
                }
            }
        }
        if (event == 1) {
            if (mStreamManager != null) {
                mStreamManager.release();
            }
            IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (iVideoPlayerFragmentEventListener != null) {
                iVideoPlayerFragmentEventListener.onExit(ExitReason.ERROR, 409, message);
            }
        }
    }

    //IPlaybackEventListener
    @Override
    public void onPlaybackPrepared(long time) {
        if(videoType ==VideoType.WIDEVINECLASSICDOWNLOADED
                || videoType ==VideoType.WIDEVINEDASHDOWNLOADED
                || videoType ==VideoType.MP4TRAILER){
            myInnerHandler.sendMessage(myInnerHandler.obtainMessage(REMOVE_ICONICSPLASH_ADD_PLAYERCONTROLS));
        } else {
            myInnerHandler.sendMessage(myInnerHandler.obtainMessage(START_PLAYBACK));
        }

        if(getActivity() != null && isResumed()){
            if(DeviceUtils.isTelephonyEnabled(getActivity())) {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    telephonyManager.listen(new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            if (state == TelephonyManager.CALL_STATE_RINGING) {
                                //pause
                                try {
                                    IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        IPlaybackControls playbackControls = (IPlaybackControls) getChildFragmentManager().findFragmentByTag("CONTROLS_TAG");
                                        if (playbackControls != null) {
                                            playbackControls.setPaused();
                                        }
                                        mediaPlayer.pause();
                                    }
                                } catch (IllegalStateException e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        }
                    }, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            showWait(null);
        }
    }
    @Override
    public void onPlaybackPositionChanged(long currentTime) {
        if(getActivity() == null || !isResumed()){
            return;
        }

        resumePosition = currentTime;
        if(mStreamManager != null){
            mStreamManager.setPosition(currentTime);
        }

        IPlaybackControls playbackControls = (IPlaybackControls) getChildFragmentManager().findFragmentByTag("CONTROLS_TAG");
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if (playbackControls != null && mediaPlayer != null) {
            playbackControls.updateTimeAndDuration(currentTime, mediaPlayer.getDuration());
        }

        // Compares with ClosedCaptionSetting.ON, so UNAVAILABLE and OFF both skip the caption
        // work.
        if (closedCaptionSetting.equals(ClosedCaptionSetting.ON)) {
            if (localSrtPath != null) {
                File srtFile = new File(localSrtPath);
                if (srtFile.exists()) {
                    if(closedCaptionsModel==null) {  //load into memory when first needed
                        closedCaptionsModel = new ClosedCaptionsModel(localSrtPath);
                    }
                    new CaptionUpdateTask(this).execute(currentTime);
                }
            }
        }
    }

    @Override
    public void onPlaybackPaused(long time) {
        if (mStreamManager != null) {
            mStreamManager.pause(time);
            streamingTag.stop();
        }
    }
    @Override
    public void onPlaybackResumed(long time) {
        if(mStreamManager != null){
            mStreamManager.resume(time);


            IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
            if(mediaPlayer != null){
                comScoreMetadata.setClipLength(Long.toString(mediaPlayer.getDuration()));
                streamingTag.playVideoContentPart(ComScoreMetadata.makeComScoreHashMap(comScoreMetadata), comScoreContentType);
            }
        }
    }
    @Override
    public void onPlaybackSeeked(long time) {
        if(heartbeat != null) {
            heartbeat.a(MediaHeartbeat.a1.SeekStart, null, null);
        }

        if (mStreamManager != null){
            mStreamManager.seek(time);
        }
    }

    @Override
    public void onPlaybackSeekCompleted(long time) {
        if(heartbeat != null) {
            heartbeat.a(MediaHeartbeat.a1.SeekComplete, null, null);
        }
    }

    @Override
    public void onPlaybackBufferingStarted(long time) {
        if(mStreamManager != null){
            mStreamManager.buffering(time);
        }

        if(heartbeat != null) {
            heartbeat.a(MediaHeartbeat.a1.BufferStart, null, null);
        }
    }

    @Override
    public void onPlaybackBufferingEnd(long time) {
        if(heartbeat != null) {
            heartbeat.a(MediaHeartbeat.a1.BufferComplete, null, null);
            heartbeat.c();
        }

        showWait(null);
    }
    @Override
    public void onPlaybackBufferingSlowly() {
        if(videoType != VideoType.WIDEVINECLASSICSTREAM && videoType != VideoType.WIDEVINEDASH){
            return;
        }

        String slowModeText = "";
        try {
            if(DefinitionType.HD.toString().equals(definitionType.name())) {
                slowModeText = getResources().getString(R.string.player_buffering_slowly_hd);
            } else {
                slowModeText = getResources().getString(R.string.player_buffering_slowly_sd); ;
            }
        } catch (IllegalStateException e) {
            Crashlytics.log(String.format(Locale.US,"Problem occurred trying to obtain slow network text for %s", this.contentId));
            Crashlytics.logException(e);
        }

        showWait(slowModeText);
    }

    @Override
    public void onPlaybackCompleted(long time) {
        resumePosition = 0;
        if(mStreamManager != null){
            mStreamManager.setPosition(0);
        }

        if(iVideoPlayerFragmentEventListener != null){
            iVideoPlayerFragmentEventListener.onExit(ExitReason.PLAYBACKEND, 0, null);
        }

        if(heartbeat != null) {
            heartbeat.a();
        }
    }

    @Override
    public void onPlaybackVideoSizeChanged(long time, Point screenSize, Point viewportSize, Point windowSize) {
        if(mStreamManager != null) {
            mStreamManager.setScreenResolution(Integer.toString(screenSize.x) + ":" + Integer.toString(screenSize.y));
            mStreamManager.setViewportResolution(Integer.toString(viewportSize.x) + ":" + Integer.toString(viewportSize.y));
        }
    }

    @Override
    public void onPlaybackStalling(float time) {
        FirebaseAnalyticsUtil.Companion.getInstance().logPlaybackStallEvent(time,
                uri,
                contentId,
                drmType == null ? "" : drmType.name());
        playbackStallCount++;
    }

    @Override
    public void onPlaybackError(long time, int errorCode, String errorMessage, ExoPlaybackException error) {
        String errorType = "";

        if(error != null){
            switch (error.type){
                case ExoPlaybackException.TYPE_SOURCE:
                    errorType = "SOURCE";
                    errorMessage = error.getSourceException().getMessage();
                    errorCode = error.type;
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    errorType = "RENDERER";
                    errorMessage = error.getRendererException().getMessage();
                    errorCode = error.type;
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    errorType = "UNEXPECTED";
                    errorMessage = error.getUnexpectedException().getMessage();
                    errorCode = error.type;
                    break;
            }
        } else {
            errorType = "MEDIAPLAYER";
        }

        Crashlytics.log(String.format(Locale.US,"Valid Context: %b",(getActivity()!= null && !getActivity().isFinishing() && !getActivity().isDestroyed())));
        Crashlytics.log(String.format(Locale.US,"Time: %d", time));
        Crashlytics.log(String.format(Locale.US,"Error Code: %d", errorCode));
        Crashlytics.log(String.format(Locale.US,"Error Type: %s", errorType));
        Crashlytics.log(String.format(Locale.US,"Error Message: %s", errorMessage));
        Crashlytics.log(String.format(Locale.US,"ContentID: %s", this.contentId));
        if(videoType != null) {
            Crashlytics.log(String.format(Locale.US, "Video Type: %s", videoType.name()));
        }
        Crashlytics.log(String.format(Locale.US,"URI: %s", this.uri));
        Crashlytics.log(String.format(Locale.US,"Title: %s", this.title));
        Crashlytics.log(String.format(Locale.US,"Definition: %s", this.definitionType));
        Crashlytics.log(String.format(Locale.US, "DRM: %s", this.drmType));
        Crashlytics.log(String.format(Locale.US, "Content Type: %s", this.contentType));
        Crashlytics.setString("CONTENT_ID", this.contentId);
        Crashlytics.logException(new Exception("Playback Error"));

        OmnitureUtils.trackVideoPlayError(this.contentId,contentType,errorCode,errorType,errorMessage);
        this.errorMessage = errorMessage;
        this.stoppedByError = true;
        if(iVideoPlayerFragmentEventListener != null){
            iVideoPlayerFragmentEventListener.onExit(ExitReason.ERROR, errorCode, errorMessage);
        }

        if(mStreamManager != null){
            mStreamManager.error(time,errorMessage,errorCode,-1);
        }
    }

    //MediaHeartbeat.b1
    @Override
    public Double getCurrentPlaybackTime() {
        if(getActivity() == null || getActivity().isFinishing() || !isAdded() || !isVisible()) {
            return 0.0;
        }

        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer == null){
            return 0.0;
        }

        // Seconds with their fraction: 12 345 ms reports 12.345.
        return mediaPlayer.getCurrentPosition()/1000.0;
    }

    @Override
    public MediaObject getQoSObject(){
        Map<String, Object> qoSInfo = getQoSInfo();
        return MediaHeartbeat.a((Long)qoSInfo.get("bitrate"), (Double)qoSInfo.get("startupTime"), (Double)qoSInfo.get("fps"), (Long)qoSInfo.get("droppedFrames"));
    }
    /**
     * Every value is reported as zero.
     */
    private Map<String, Object> getQoSInfo(){
        Map<String,Object> values = new HashMap<>();
        values.put("bitrate", 0L); //Bitrate of the stream if adaptive, in bits per second.
        values.put("fps", (double)0);   //Current frames per second.
        values.put("droppedFrames", 0L); //Total number of frames that have been dropped since playing the stream
        values.put("startupTime", (double)0); //The time the stream took to begin playing once requested, in seconds

        return values;
    }
    /**
     * Runs on the CaptionUpdateTask background thread. It returns "" when there is no model or no
     * caption, returns whitespace-only captions unchanged, and for other text removes carriage
     * returns, turns newlines into HTML breaks and triple quotes into one quote, e.g.
     * "Hi\r\nthere" becomes "Hi<br/>there".
     */
    private String updateClosedCaptions(long currentTime) {
        String subtitleText = "";
        if(closedCaptionsModel != null) {
            subtitleText = closedCaptionsModel.getCaptionForTime(currentTime);
            if (subtitleText == null || subtitleText.trim().isEmpty()) {
                if (subtitleText == null) {
                    subtitleText = "";
                }
            } else {
                subtitleText = subtitleText.replace("\r", "").replace("\n", "<br/>").replace("'''", "'");
            }
        }
        return subtitleText;
    }
    /**
     * Runs on the UI thread from CaptionUpdateTask; empty text hides the view and clears it, other
     * text is rendered as HTML so the breaks from updateClosedCaptions become line breaks.
     */
    private void updateSubtitleDisplay(String subtitleText){
        if (subtitleDisplay != null) {
            if (subtitleText == null || subtitleText.isEmpty()) {
                subtitleDisplay.setVisibility(View.GONE);
                subtitleDisplay.setText("");
            } else {
                subtitleDisplay.setVisibility(View.VISIBLE);
                subtitleDisplay.setText(StringUtils.fromHtml(subtitleText));
            }
        }
    }
    /**
     * IS_TRAILER comes from the videoType field, not a parameter; definitionType must be non-null
     * because toString is called on it.
     */
    private Bundle makeControlArgs(boolean startPaused, ClosedCaptionSetting closedCaptionSetting, String title, String episodeTitle, String bifPath, DefinitionType definitionType) {
        Bundle newBundle = new Bundle();
        newBundle.putBoolean("IS_PAUSED", startPaused);
        newBundle.putSerializable("CLOSED_CAPTION_SETTING", closedCaptionSetting);
        newBundle.putString("CONTENT_TITLE", title);
        newBundle.putString("EPISODE_TITLE", episodeTitle);
        newBundle.putString("BIF_FILE_PATH", bifPath);
        newBundle.putString("DEFINITION_TYPE", definitionType.toString());
        newBundle.putBoolean("IS_TRAILER", videoType.equals(VideoType.MP4TRAILER));
        return newBundle;
    }

    /**
     * With a subtitle URI and a writable srt directory, the target is "<srtDir>/<contentId>.srt".
     * A leftover "_temp" file from an interrupted download is deleted, and a new download starts
     * only if the final file does not exist yet. The caption type becomes EN whenever the
     * preference is on, even if the directory is unavailable.
     */
    private void setupAndDownloadCaptions() {
        if (subtitleUri != null) {
            File srtDir = ExternalStorage.getWriteLocation("/srt");
            if (srtDir != null && srtDir.exists()) {
                localSrtPath = srtDir.getAbsolutePath() + "/" + contentId + ".srt";

                File tempStorageFile = new File(localSrtPath + "_temp");
                tempStorageFile.delete();

                File localFileObject = new File(localSrtPath);
                if (!localFileObject.exists()) { //skip this if we already downloaded

                    new DownloadCaptionTask().execute(subtitleUri, localSrtPath);
                }
            }

            if(UserUtils.getClosedCaptionSetting()) {
                captionType = CaptionType.EN;
            }
        }
    }

    /**
     * True only while resumed with a splash whose start time is set (-1 means not yet shown) and
     * more than one second old, e.g. shown at t and checked at t+1200 ms.
     */
    private boolean isReadyToFadeIconic() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isResumed()) {
            return false;
        }
        PlaybackIconicSplashFragment iconicSplashFragment = (PlaybackIconicSplashFragment) getChildFragmentManager().findFragmentByTag("ICONIC_SPLASH_TAG");

        if (iconicSplashFragment == null) {
            return false;
        }

        long startTime = iconicSplashFragment.getStartTime();
        if(startTime == -1) {
            return false;
        }

        long delta = System.currentTimeMillis() - startTime;

        return (delta > 1000) ? true : false;
    }

    /**
     * Converts the duration with integer division before widening, so 95500 ms becomes 95.0
     * seconds. The controls' arguments get the position and duration before the controls are
     * added, a seek happens only if resumePosition is non-zero and inside the media, and the
     * heartbeat gets the media object and a title map.
     */
    private void startVideoAndShowPlayerControls() {
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer != null) {
            duration = (double)(mediaPlayer.getDuration()/1000); //ms -> seconds

            MediaObject media = MediaHeartbeat.a(title, contentId, duration, "vod", MediaHeartbeat.c1.Video);
            Map<String,String> metadata = new HashMap<>();
            metadata.put("title",title);

            if(controlsFragment != null && controlsFragment.getArguments() != null) {
                controlsFragment.getArguments().putLong("CURRENT_TIME", resumePosition);
                controlsFragment.getArguments().putLong("DURATION", mediaPlayer.getDuration());
            }

            if(resumePosition != 0 && resumePosition < mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(resumePosition);
                media.a("resumed", true);
            }
            // heartbeat is created in onResume, which always runs before the handler can reach
            // this method.
            heartbeat.a(media, metadata);
            heartbeat.c();

            // With a stream session, play or pause waits for init to report back through
            // onStreamEvent; without one the player is started or paused at once.
            if(mStreamManager != null) {
                mStreamManager.init(resumePosition);
            } else if(!startPaused) {
                mediaPlayer.play();
            } else {
                mediaPlayer.pause();
            }
        }

        // The controls replace whatever is in the overlay container, but only while the fragment
        // is still added and not being removed or detached.
        if (isAdded() && !isRemoving() && !isDetached()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_overlay_container,controlsFragment, "CONTROLS_TAG");
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /**
     * Each colour is the transparency string followed by the colour string with every "0x" removed
     * and parsed as hex; e.g. "0x80" and "0x000000" give "80000000", whose int cast is a negative
     * ARGB value.
     */
    private void setupSubtitleArea() {
        int subtitleBackgroundColor;
        int subtitleFontColor;
        int subtitleFontSize = DEFAULT_SUBTITLE_FONT_SIZE;

        if(captions != null) {
            String backgroundColor = captions.getBackgroundTransparency() + captions.getBackgroundColor();
            subtitleBackgroundColor = (int) Long.parseLong(backgroundColor.replace("0x", ""), 16);

            String fontColor = captions.getFontTransparency() + captions.getFontColor();
            subtitleFontColor = (int) Long.parseLong(fontColor.replace("0x", ""), 16);

            subtitleFontSize = captions.getFontSize();
            subtitleDisplay.setTextColor(subtitleFontColor);
            subtitleDisplay.setBackgroundColor(subtitleBackgroundColor);
        }

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        float SCALE_FACTOR_4K = 3f / metrics.density;
        float SCALE_FACTOR_ASPECT = 2.2222223f;
        double SCALE_FACTOR_UHDTV = 0.4;

        // The two factors multiply to about 0.889, so the default 24 gives 21; on a tablet the
        // size is multiplied by 3 / density, and the compound assignment truncates, e.g. 21 at
        // density 2 becomes 31.
        int newSubtitleFontSize = (int) (SCALE_FACTOR_ASPECT * SCALE_FACTOR_UHDTV * subtitleFontSize);

        if (getActivity() != null && getActivity().getWindowManager() != null) {
            if (DeviceUtils.isTablet(getActivity())) {
                newSubtitleFontSize *= SCALE_FACTOR_4K;
            }

            // setTextSize(float) takes scaled pixels, so the user's font scale also applies.
            subtitleDisplay.setTextSize(newSubtitleFontSize);
            if (closedCaptionSetting == ClosedCaptionSetting.ON) {
                subtitleArea.setVisibility(View.VISIBLE);
            } else {
                subtitleArea.setVisibility(View.INVISIBLE);
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size1 = new Point();
            display.getRealSize(size1);
            Point size2 = new Point();
            display.getSize(size2);
            // Real display height minus usable height is the bottom navigation bar height (0 if
            // none), used as the bottom margin so captions sit above it.
            int hasNavBarOffset = size1.y - size2.y;
            //The size of the bottom Navigation bar area as seen
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitleArea.getLayoutParams();
            params.setMargins(0, 0, 0, hasNavBarOffset);
            subtitleArea.setLayoutParams(params);
        }
    }
    /**
     * Null and empty both become "", which clears the label; the text is set only while the
     * activity is not finishing.
     */
    private void showWait(String waitText){
        if (TextUtils.isEmpty(waitText)){
            waitText = "";
        }

        if(getActivity() != null && !getActivity().isFinishing()) {
            waitSlowText.setText(waitText);
        }
    }
    private void showInfoDialog(String message, String positiveButtonText, String negativeButtonText){

    }
    /**
     * Removes whatever fragment holds the overlay container, either the splash or the controls, so
     * it also runs from onPause.
     */
    private void clearOverlay(){
        final Fragment splashFragment = getChildFragmentManager().findFragmentById(R.id.fragment_overlay_container);
        final FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction overlayTransaction = childFragmentManager.beginTransaction();
        if(splashFragment != null) {
            overlayTransaction.remove(splashFragment);
            overlayTransaction.commitAllowingStateLoss();
            childFragmentManager.executePendingTransactions();
        }
    }
    /**
     * Does nothing without a splash; the callback is passed to the splash's fadeOutIcon.
     */
    private void fadeIconic(PlaybackIconicSplashFragment.IPlaybackIconicSplashFragmentEventListener iPlaybackIconicSplashFragmentEventListener){
        PlaybackIconicSplashFragment iconicSplashFragment = (PlaybackIconicSplashFragment) getChildFragmentManager().findFragmentByTag("ICONIC_SPLASH_TAG");
        if (iconicSplashFragment != null) {
            iconicSplashFragment.fadeOutIcon(iPlaybackIconicSplashFragmentEventListener);
        }
    }

    /**
     * Stops the ComScore tag only while the player is playing; nothing else is stopped here.
     */
    public void doBackPressed(){
        IMediaPlayer mediaPlayer = (IMediaPlayer) getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG");
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            streamingTag.stop();
        }
    }

    @Override
    public void onChromeCastPlayNow(){
        if(iVideoPlayerFragmentEventListener != null) {
            iVideoPlayerFragmentEventListener.onExit(ExitReason.CHROMECASTPLAY, 0, null);
        }
    }

    /**
     * Latest position in milliseconds from the callbacks, 0 after completion.
     */
    public long getResumePosition(){
        return resumePosition;
    }

    public void doComscoreStop(){
        streamingTag.stop();
    }

    /**
     * Uses the bifUri field as the source. It deletes a leftover "_temp" file and downloads only
     * when the final file is absent and the bifs directory exists.
     */
    private void setupAndDownloadBif(String localFilePath) {
        File bifDir = ExternalStorage.getWriteLocation("/bifs");
        if (bifDir != null && bifDir.exists()) {
            File tempStorageFile = new File(localFilePath + "_temp");
            tempStorageFile.delete();

            File localFileObject = new File(localFilePath);
            if (!localFileObject.exists()) { //skip this if we already downloaded
                new DownloadBifTask().execute(bifUri, localFilePath);
            }
        }
    }

    /**
     * Holds the fragment weakly, so a finished task does nothing once the fragment is gone. The
     * caption lookup runs in the background and the display update on the UI thread.
     */
    static class CaptionUpdateTask extends AsyncTask<Long, Void, String> {
        WeakReference<VideoPlayerFragment> fragmentRef;

        CaptionUpdateTask(VideoPlayerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(Long... params) {
            if(fragmentRef != null && fragmentRef.get() != null) {
                return fragmentRef.get().updateClosedCaptions(params[0]);
            }

            return "";
        }

        @Override
        public void onPostExecute(String subtitleText) {
            if(fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().updateSubtitleDisplay(subtitleText);
            }
        }
    }
    /**
     * Holds a partial wake lock from before the download until onPostExecute, so the CPU stays on
     * while the file is fetched.
     */
    static class DownloadCaptionTask extends AsyncTask<String, Integer, String> {
        private PowerManager.WakeLock wakeLock;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) ContextUtil.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadCaptionTask.class.getName());
                // The timeout of 10800000 ms is three hours, after which the lock is freed even if
                // not released.
                wakeLock.acquire(10800000);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;
            // sUrl[0] is the source URL and sUrl[1] the target path. Any existing file is deleted,
            // the data is written to "<target>_temp", and that file is renamed to the target in
            // the finally block once the whole download has been read.
            String filePath = sUrl[1];

            File localFile = new File(filePath);
            localFile.delete();

            // Creates the parent directory so the temporary file can be opened.
            localFile.getParentFile().mkdirs();

            filePath = filePath + "_temp";
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                connection.getContentLength();

                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(filePath);

                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                completed = true;
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }

                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }

                    // The temp file becomes the real file only when the loop finished; after a
                    // failure the partial temp file stays until the next setup deletes it.
                    File tempStorageFile = new File(filePath);
                    if (completed && tempStorageFile.exists()) {
                        tempStorageFile.renameTo(new File(sUrl[1]));
                        pruneOldSubtitles(new File(sUrl[1]));
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
            return null;
        }

        /**
         * Once there are more than 10 .srt files, every regular file but the one just downloaded
         * is deleted, e.g. 11 files leave 1.
         */
        private void pruneOldSubtitles(File fileToKeep) {
            File dir = ExternalStorage.getWriteLocation("/srt");
            if(dir != null) {
                File[] files = dir.listFiles(
                        (dir1, name) -> name.endsWith(".srt"));

                int maxFiles = 10;

                if (files.length > maxFiles) {
                    for (File file : files) {
                        if (file.isFile() && !file.equals(fileToKeep)) {
                            file.delete();
                        }
                    }
                }
            }
        }

        /**
         * Runs after a failed download too, since doInBackground catches its exceptions and
         * returns null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            wakeLock.release();
        }
    }
    /**
     * Holds the fragment weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are ignored.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<VideoPlayerFragment> fragmentRef;
        MyInnerHandler(VideoPlayerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerFragment fragmentRefFragment = fragmentRef.get();
            if (fragmentRefFragment != null) {
                switch (msg.what) {
                    // Re-checks every 500 ms until the splash has shown for over a second, then
                    // fades it and schedules the remove-and-start step 500 ms after the fade
                    // callback.
                    case START_PLAYBACK:
                        if(fragmentRefFragment.isReadyToFadeIconic()){
                            fragmentRefFragment.fadeIconic(() -> sendMessageDelayed(obtainMessage(REMOVE_ICONICSPLASH_ADD_PLAYERCONTROLS), 500));
                        }else {
                            sendMessageDelayed(obtainMessage(START_PLAYBACK), 500);
                        }
                        break;
                    // Clears the overlay first so the controls can take its container, then starts
                    // the video and logs network info.
                    case REMOVE_ICONICSPLASH_ADD_PLAYERCONTROLS:
                        fragmentRefFragment.clearOverlay();
                        fragmentRefFragment.startVideoAndShowPlayerControls();
                        FirebaseAnalyticsUtil.Companion.getInstance().logNetworkInfo();
                        break;
                }
            }
        }
    }
}
