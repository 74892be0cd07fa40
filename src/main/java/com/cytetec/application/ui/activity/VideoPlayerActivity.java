/*
 * Builds the player fragment's argument bundle from the launch intent and picks one of three
 * sources. A trailer plays its given URI. A finished download plays locally with its stored
 * caption, definition and DRM values. Anything else waits for an asynchronous stream lookup before
 * the fragment is added. Every way out goes through onExit, which always finishes the activity;
 * the fragment calls it too.
 */
package com.cytetec.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.enums.DrmType;
import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.data.network.service.DeviceMediaService;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ComScoreUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.videoplayer.VideoPlayerFragment;
import com.cytetec.application.videoplayer.VideoType;

/**
 * Hosts VideoPlayerFragment. Trailers play from TRAILER_URI, finished downloads play offline, and
 * anything else asks the device media service for a stream. A request to cast ends the activity
 * with the launch extras plus PLAY_CHROMECAST, which the caller handles under request code 1111.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerFragment.IVideoPlayerFragmentEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        // A recreated activity gets its player fragment back from the fragment manager.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentByTag("VIDEO_PLAYER_TAG") != null) {
            return;
        }
        Intent intent = getIntent();
        // The intent's CONTENT_TITLE is stored under the fragment key TITLE, so the two bundles do
        // not share key names.
        String contentId = intent.getStringExtra("CONTENT_ID");
        Bundle args = new Bundle();
        args.putString("CONTENT_ID", contentId);
        args.putString("CONTENT_TYPE", intent.getStringExtra("CONTENT_TYPE"));
        args.putString("TITLE", intent.getStringExtra("CONTENT_TITLE"));
        args.putString("ICONIC_CONTENT_ID", intent.getStringExtra("ICONIC_CONTENT_ID"));
        args.putString("PURCHASE_STATUS", intent.getStringExtra("PURCHASE_STATUS"));
        String contentType = intent.getStringExtra("CONTENT_TYPE");
        String seriesTitle = intent.getStringExtra("CONTENT_SERIES_TITLE");
        // For an episode with a series title, TITLE is overwritten with the series title and the
        // episode's own title moves to EPISODE_TITLE; other content keeps TITLE as the content
        // title.
        if (ContentType.EPISODE.name().equals(contentType) && seriesTitle != null) {
            args.putString("TITLE", seriesTitle);
            args.putString("EPISODE_TITLE", intent.getStringExtra("CONTENT_TITLE"));
        }
        // A missing ACTION_TYPE extra gives null, so the activity treats the launch as not a
        // trailer; enum constants are singletons, so == compares them correctly.
        boolean isTrailer = intent.getSerializableExtra("ACTION_TYPE") == ExternalActionContentType.TRAILER;
        args.putSerializable("COMSCORE_METADATA", ComScoreUtils.createMetadata(isTrailer, contentId, contentType,
                intent.getStringExtra("CONTENT_TITLE"), intent.getStringExtra("CONTENT_GENRES"), intent.getStringExtra("CONTENT_PROVIDER"),
                seriesTitle, intent.getStringExtra("CONTENT_SEASON_NUMBER"), intent.getStringExtra("CONTENT_EPISODE_NUMBER")));

        // The trailer path skips both the download lookup and the network call, and always plays
        // in SD.
        if (isTrailer) {
            args.putString("URI", intent.getStringExtra("TRAILER_URI"));
            args.putSerializable("DEFINITION_TYPE", DefinitionType.SD);
            showPlayer(VideoType.MP4TRAILER, args);
            return;
        }
        LocalMedia localMedia = AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(contentId);
        // Only a DOWNLOADED status plays offline; a record in any other status falls through to
        // streaming, as if there were no record.
        if (localMedia != null && DownloadStatus.DOWNLOADED.name().equals(localMedia.getDownloadStatus())) {
            // An empty captions path leaves SUBTITLE_URI unset, so the player gets no subtitle
            // track.
            if (!localMedia.getCaptionsFilePath().isEmpty()) {
                args.putString("SUBTITLE_URI", localMedia.getCaptionsFilePath());
            }
            args.putSerializable("DEFINITION_TYPE", definition(localMedia.getDefinition()));
            args.putSerializable("DRM_TYPE", drm(localMedia.getDrmType()));
            showPlayer(VideoType.WIDEVINEDASHDOWNLOADED, args);
            return;
        }
        // The device type string comes from build configuration and is sent along with the content
        // id to choose the stream.
        String deviceType = BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X");
        // The receiver's handler is on the main looper, so onReceiveResult runs on the UI thread
        // and can touch the fragment manager and args directly.
        AppComponent.Companion.getInstance().getDeviceMediaService().getStreamUrl(contentId, deviceType, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                DeviceMediaResponse response = resultData == null ? null : (DeviceMediaResponse) resultData.getSerializable(DeviceMediaService.RESPONSE);
                // The result can arrive after the user left; adding a fragment to a finishing or
                // destroyed activity is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A failed code, a missing response or a missing URL are all handled alike: onExit
                // with ERROR shows the error_video_url text as a toast and closes the screen.
                if (resultCode != DeviceMediaService.REQUEST_SUCCESS || response == null || response.getUrl() == null) {
                    onExit(VideoPlayerFragment.ExitReason.ERROR, resultCode, getString(R.string.error_video_url));
                    return;
                }
                args.putString("URI", response.getUrl());
                args.putSerializable("DEFINITION_TYPE", definition(response.getDefinition()));
                args.putSerializable("DRM_TYPE", drm(response.getDrmType()));
                DeviceMediaResponse.Settings settings = response.getSettings();
                // Settings are optional; when present, BIF_URI is set even if the stills value is
                // null, and captions add both their settings and their URL.
                if (settings != null) {
                    args.putString("BIF_URI", settings.getImageStills());
                    if (settings.getCaptions() != null) {
                        args.putSerializable("CAPTION_SETTINGS", settings.getCaptions());
                        args.putString("SUBTITLE_URI", settings.getCaptions().getUrl());
                    }
                }
                showPlayer(VideoType.WIDEVINEDASH, args);
            }
        });
    }

    /**
     * The tag matches the one onCreate looks up, which is how a recreated activity knows not to
     * build a second player. commitAllowingStateLoss lets the transaction go ahead when the stream
     * result lands after the state was saved.
     */
    private void showPlayer(VideoType videoType, Bundle args) {
        args.putSerializable("VIDEO_TYPE", videoType);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_player_container, fragment, "VIDEO_PLAYER_TAG")
                .commitAllowingStateLoss();
    }

    // Unknown or missing values fall back to SD and WIDEVINE, as DeviceMediaUrl does.
    private static DefinitionType definition(String value) {
        // valueOf needs an exact, case-sensitive constant name: null throws NullPointerException
        // and any other unknown name throws IllegalArgumentException, and both end in SD.
        try {
            return DefinitionType.valueOf(value);
        } catch (IllegalArgumentException | NullPointerException e) {
            return DefinitionType.SD;
        }
    }

    /**
     * Same matching as definition: a null or unrecognised name gives WIDEVINE.
     */
    private static DrmType drm(String value) {
        try {
            return DrmType.valueOf(value);
        } catch (IllegalArgumentException | NullPointerException e) {
            return DrmType.WIDEVINE;
        }
    }

    @Override
    public void onExit(VideoPlayerFragment.ExitReason reason, int errorCode, String userMessage) {
        // For a cast request the result intent carries every launch extra plus PLAY_CHROMECAST =
        // true, so the caller can start the same content on the cast device.
        if (reason == VideoPlayerFragment.ExitReason.CHROMECASTPLAY) {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("PLAY_CHROMECAST", true));
        } else if (reason == VideoPlayerFragment.ExitReason.ERROR && userMessage != null) {
            Toast.makeText(this, userMessage, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
