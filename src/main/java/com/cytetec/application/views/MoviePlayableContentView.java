/*
 * A single playable movie row: it inflates a layout with title, runtime, description and a
 * controls view, and passes play and download calls straight through to those controls. The
 * content id is only stored and returned for callers.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;

public class MoviePlayableContentView extends LinearLayout {

    private String mContentId;
    private TextView mDescription;
    private PlayableContentControlsView playableContentControlsView;
    private TextView mRuntime;
    private TextView mTitle;


    public MoviePlayableContentView(Context context) {
        super(context);
        initViews(context);
    }

    public MoviePlayableContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.movie_playable_content_element, this);
        mTitle = findViewById(R.id.title);
        mRuntime = findViewById(R.id.runtime);
        mDescription = findViewById(R.id.description);
        playableContentControlsView = findViewById(R.id.controls);
    }

    public String getContentId() {
        return mContentId;
    }

    public void hideDescription() {
        mDescription.setVisibility(GONE);
    }

    public void hideDownloadButtons() {
        playableContentControlsView.hideDownloadButtons();
    }

    public void hidePlayButton() {
        playableContentControlsView.hidePlayButton();
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setDownloadStartButtonListener(OnClickListener listener) {
        playableContentControlsView.setDownloadStartButtonListener(listener);
    }

    /**
     * Converts the stored status string with DownloadStatus.valueOf, which throws
     * IllegalArgumentException if the string is not one of the enum's constant names.
     */
    public void setDownloadStatus(LocalMedia localMedia, FullDetailResponse originalHit) {
        playableContentControlsView.setDownloadStatus(DownloadStatus.valueOf(localMedia.getDownloadStatus()),
                localMedia.getDownloadPercentage(), originalHit);
    }

    public void setPlayButtonListener(OnClickListener listener) {
        playableContentControlsView.setPlayButtonListener(listener);

    }

    /**
     * Also makes the runtime view visible; nothing in this class hides it again.
     */
    public void setRuntime(String runtime) {
        mRuntime.setText(runtime);
        mRuntime.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void showDescription() {
        mDescription.setVisibility(VISIBLE);
    }

    public void showPlayButton() {
        playableContentControlsView.showPlayButton();
    }

    /**
     * Switches on the current visibility, so an INVISIBLE description counts as hidden and is made
     * visible.
     */
    public void toggleDescription() {
        if (mDescription.getVisibility() == VISIBLE) {
            hideDescription();
        } else {
            showDescription();
        }
    }

    /**
     * Overload for callers that already have the enum status and percentage rather than a
     * LocalMedia.
     */
    public void setDownloadStatus(DownloadStatus downloadStatus, int percentage, FullDetailResponse originalHit) {
        playableContentControlsView.setDownloadStatus(downloadStatus, percentage, originalHit);
    }
}
