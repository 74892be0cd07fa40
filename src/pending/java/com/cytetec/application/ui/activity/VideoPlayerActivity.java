package com.cytetec.application.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.DrmType;
import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.data.network.service.DeviceMediaService;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.videoplayer.VideoPlayerFragment;
import com.cytetec.application.videoplayer.VideoType;

/**
 * Hosts VideoPlayerFragment. Trailers play their TRAILER_URI; VOD first asks the device-media
 * service for the stream, and the activity finishes if that fails.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        if (savedInstanceState != null) {
            return;
        }
        final Bundle args = new Bundle();
        args.putString("CONTENT_ID", getIntent().getStringExtra("CONTENT_ID"));
        args.putString("CONTENT_TYPE", getIntent().getStringExtra("CONTENT_TYPE"));
        args.putString("TITLE", getIntent().getStringExtra("CONTENT_TITLE"));
        args.putString("ICONIC_CONTENT_ID", getIntent().getStringExtra("ICONIC_CONTENT_ID"));
        args.putString("PURCHASE_STATUS", getIntent().getStringExtra("PURCHASE_STATUS"));
        if (getIntent().getSerializableExtra("ACTION_TYPE") != ExternalActionContentType.VOD) {
            args.putSerializable("VIDEO_TYPE", VideoType.MP4TRAILER);
            args.putString("URI", getIntent().getStringExtra("TRAILER_URI"));
            showPlayer(args);
            return;
        }
        AppComponent.Companion.getInstance().getDeviceMediaService().getStreamUrl(args.getString("CONTENT_ID"),
                BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_DEVICEMEDIA_TYPE_DASH_X"),
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        DeviceMediaResponse media = resultCode == DeviceMediaService.REQUEST_SUCCESS
                                ? (DeviceMediaResponse) resultData.getSerializable(DeviceMediaService.RESPONSE) : null;
                        if (media == null || isFinishing()) {
                            finish();
                            return;
                        }
                        args.putSerializable("VIDEO_TYPE", VideoType.WIDEVINEDASH);
                        args.putString("URI", media.getUrl());
                        args.putSerializable("DRM_TYPE", DrmType.valueOf(media.getDrmType()));
                        args.putSerializable("DEFINITION_TYPE", DefinitionType.valueOf(media.getDefinition()));
                        if (media.getSettings() != null) {
                            args.putSerializable("CAPTION_SETTINGS", media.getSettings().getCaptions());
                            args.putString("BIF_URI", media.getSettings().getImageStills());
                        }
                        showPlayer(args);
                    }
                });
    }

    private void showPlayer(Bundle args) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "VIDEO_PLAYER_TAG")
                .commitAllowingStateLoss();
    }
}
