package com.cytetec.application.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;

/**
 * The play button and the download button of an owned title. The download button shows the
 * download state: an arrow to start, a pie while queued or downloading, a tick when done.
 */
public class PlayableContentControlsView extends LinearLayout {

    private final ImageView mPlayButton;
    private final ImageView mDownloadButton;
    private final PieProgressDrawable mProgressDrawable = new PieProgressDrawable();
    private OnClickListener mDownloadStartListener;
    private FullDetailResponse mFullDetailResponse;

    public PlayableContentControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPlayButton = new ImageView(context);
        mPlayButton.setImageResource(R.drawable.ic_play_icon);
        addView(mPlayButton);
        mDownloadButton = new ImageView(context);
        mDownloadButton.setImageResource(R.drawable.ic_download_icon);
        addView(mDownloadButton);
        mProgressDrawable.setColor(ResourcesCompat.getColor(getResources(), R.color.brabelio_blue, null));
        mProgressDrawable.setBorderWidth(2f, getResources().getDisplayMetrics());
    }

    public void setFullDetailResponse(Fragment fragment, FullDetailResponse fullDetailResponse) {
        mFullDetailResponse = fullDetailResponse;
    }

    public void setPlayButtonListener(OnClickListener listener) {
        mPlayButton.setOnClickListener(listener);
    }

    public void setDownloadStartButtonListener(OnClickListener listener) {
        mDownloadStartListener = listener;
        mDownloadButton.setOnClickListener(listener);
    }

    public void hidePlayButton() {
        mPlayButton.setVisibility(GONE);
    }

    public void showPlayButton() {
        mPlayButton.setVisibility(VISIBLE);
    }

    public void hideDownloadButtons() {
        mDownloadButton.setVisibility(GONE);
    }

    /**
     * No local record means nothing is stored yet: the title can be downloaded. The stored status
     * must be a DownloadStatus constant name, since valueOf throws otherwise.
     */
    public void setDownloadStatus(FullDetailResponse fullDetailResponse, LocalMedia localMedia) {
        if (localMedia == null) {
            setDownloadStatus(DownloadStatus.DOWNLOADABLE, 0, fullDetailResponse);
        } else {
            setDownloadStatus(DownloadStatus.valueOf(localMedia.getDownloadStatus()),
                    localMedia.getDownloadPercentage(), fullDetailResponse);
        }
    }

    /**
     * Progress never shows below 5 percent, so a queued or just-started download still shows a slice.
     */
    public void setDownloadStatus(DownloadStatus downloadStatus, int percentage, FullDetailResponse originalHit) {
        mFullDetailResponse = originalHit;
        switch (downloadStatus) {
            case DOWNLOADED:
                mDownloadButton.setImageResource(R.drawable.ic_downloaded_icon);
                mDownloadButton.setOnClickListener(null);
                break;
            case QUEUED_FOR_DOWNLOAD:
            case DOWNLOADING:
            case PAUSED:
                mDownloadButton.setImageDrawable(mProgressDrawable);
                mProgressDrawable.setLevel(Math.max(percentage, 5));
                mDownloadButton.setOnClickListener(null);
                break;
            default:
                mDownloadButton.setImageResource(R.drawable.ic_download_icon);
                mDownloadButton.setOnClickListener(mDownloadStartListener);
                break;
        }
    }
}
