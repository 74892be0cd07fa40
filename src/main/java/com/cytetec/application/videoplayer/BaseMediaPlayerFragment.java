/*
 * Abstract player fragment that inflates a layout holding a SurfaceView, reads content id, URI,
 * download key id, definition type and delivery type from its arguments, and sizes that surface to
 * fit the video inside the display. onAttach picks the playback listener, and scaleVideo reports
 * each new size to it. scaleVideo records the orientation it used, and onConfigurationChanged
 * reruns it with the stored video size when the orientation differs. scaleVideo reads the surface
 * view's layout params, so it needs onCreateView to have run first.
 */
package com.cytetec.application.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.DeliveryType;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.cytetec.application.R;

public abstract class BaseMediaPlayerFragment extends Fragment implements IMediaPlayer {
    public static final int PROGRESS_CHECK = 1;
    public static final long PROGRESS_CHECK_INTERVAL = 500L;
    public static final long BUFFERING_CHECK_INTERVAL = 1000L;
    public static final long BUFFERING_MESSAGE_CHANGE_THRESHOLD = 15000L;
    /**
     * Argument key for the download key id read in onCreateView; the other argument keys are
     * written inline.
     */
    public static final String DOWNLOAD_KEYID = "DOWNLOAD_KEYID";
    public static final int BUFFERING_TIME_CHECK = 2;

    protected SurfaceView mPlayerSurfaceView;
    protected long mCurrentPosition = 0;
    protected long mDuration = 0;
    protected String mDownloadKeyId;
    protected long mBufferingStartTime = 0;
    /**
     * Last video size passed to scaleVideo with both sides positive; while they stay 0,
     * onConfigurationChanged does not rescale.
     */
    protected int videoHeight = 0, videoWidth = 0;
    /**
     * Orientation in effect at the last scaleVideo call, compared against the new one in
     * onConfigurationChanged.
     */
    int lastOrientation;
    protected String contentId;
    protected String uri;
    protected DefinitionType definitionType;
    protected DeliveryType deliveryType;

    /**
     * Set in onAttach; it is null before attach, so every call on it is null-checked.
     */
    protected IPlaybackEventListener iPlaybackEventListener = null;

    public BaseMediaPlayerFragment() {
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Does nothing for non-positive sizes or for a fragment that is being removed or is detached.
     * position is only passed on to the listener. The surface's parent must use RelativeLayout
     * params, or the cast throws.
     */
    protected void scaleVideo(int width, int height, long position) {
        if (width > 0 && height > 0 && !isRemoving() && !isDetached()) {
            videoHeight = height;
            videoWidth = width;
            Point displaySize = DeviceUtils.getPhysicalDisplaySize(getActivity());
            Point realSize = new Point();
            if (getActivity() != null) {
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getRealSize(realSize);
                }
            }
            lastOrientation = getResources().getConfiguration().orientation;
            // Fit the video into the display while keeping its aspect ratio
            float scale = (float) displaySize.y / realSize.y;
            // scale is the physical display height over the real display height, 1 when they
            // match. The larger of the two ratios decides the fit: a 640x480 video on a 1920x1080
            // display gives 0.444 for height and 0.333 for width, so both sides divide by 0.444
            // for a 1440x1080 surface.
            float heightRatio = videoHeight * scale / displaySize.y;
            float widthRatio = videoWidth * scale / displaySize.x;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerSurfaceView.getLayoutParams();
            if (heightRatio > widthRatio) {
                layoutParams.height = (int) (videoHeight / heightRatio);
                layoutParams.width = (int) (videoWidth / heightRatio);
            } else {
                layoutParams.height = (int) (videoHeight / widthRatio);
                layoutParams.width = (int) (videoWidth / widthRatio);
            }
            Point surfaceSize = new Point();
            surfaceSize.set(layoutParams.width, layoutParams.height);
            Point videoSize = new Point();
            videoSize.set(videoWidth, videoHeight);
            mPlayerSurfaceView.setLayoutParams(layoutParams);
            if (iPlaybackEventListener != null) {
                iPlaybackEventListener.onPlaybackVideoSizeChanged(position, displaySize, surfaceSize, videoSize);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment takes priority over the activity as listener; whichever host is chosen
        // must implement IPlaybackEventListener, or the cast throws ClassCastException.
        if (getParentFragment() == null) {
            iPlaybackEventListener = (IPlaybackEventListener) activity;
        } else {
            iPlaybackEventListener = (IPlaybackEventListener) getParentFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Rescales only on an orientation change and only once a video size is known, reusing the
        // current position.
        if (lastOrientation != newConfig.orientation) {
            if (videoHeight > 0 && videoWidth > 0) {
                scaleVideo(videoWidth, videoHeight, mCurrentPosition);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mediaplayer, container, false);
        mPlayerSurfaceView = rootView.findViewById(R.id.surface_view);
        Bundle b = getArguments();

        if (b != null) {
            contentId = b.getString("CONTENT_ID");
            uri = b.getString("URI", null);
            mDownloadKeyId = b.getString(DOWNLOAD_KEYID);
            definitionType = (DefinitionType) b.getSerializable("DEFINITION_TYPE");
            deliveryType = (DeliveryType) b.getSerializable("DELIVERY_TYPE");

        }
        // The buffering clock starts at view creation, in wall-clock milliseconds.
        mBufferingStartTime = System.currentTimeMillis();
        return rootView;
    }
}
