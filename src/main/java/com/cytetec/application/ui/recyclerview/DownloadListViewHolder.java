package com.cytetec.application.ui.recyclerview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;

/**
 * Holds the views of a download list element.
 */
public class DownloadListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cleared by reset and shown by setRentalText.
     */
    private final TextView mRentalText;
    /**
     * The poster art image.
     */
    private AppCompatImageView mPosterImageView;

    /**
     * The title for the given poster element.
     */
    private TextView mPosterTitleText;

    /**
     * The download percentage
     */
    TextView downloadPercentageTextView;

    /**
     * pause download button
     */
    ImageView pauseDownloadButton;

    /**
     * resume button
     */
    ImageView resumeOrStartDownloadButton;

    /**
     * play button
     */
    ImageView playDownloadButton;

    /**
     * status textview
     */
    private TextView mCurrentStatusText;

    /**
     * progressbar
     */
    ProgressBar progressBar;

    /**
     * download layout
     */
    View downloadLayout;

    View corruptedDownloadButton;
    /**
     * checkbox for edit mode
     */
    CheckBox mCheckBox;

    /**
     * episode name text
     */
    private TextView mEpisodeText;

    /**
     * Sub title
     */
    private TextView mMetaText;

    View root;


    /**
     * Constructor
     *
     * @param itemView -- the item view associated with the ViewHolder
     */
    DownloadListViewHolder(View itemView) {

        // Views are looked up once here. A view id missing from the layout leaves its field null,
        // and reset dereferences its fields without checks.
        super(itemView);

        // get the image from the view
        mPosterImageView  		= itemView.findViewById(R.id.poster_art);
        // get the poster title text view
        mPosterTitleText 		= itemView.findViewById(R.id.poster_title);

        downloadPercentageTextView = itemView.findViewById(R.id.download_percentage);
        pauseDownloadButton = itemView.findViewById(R.id.pause_button);
        resumeOrStartDownloadButton = itemView.findViewById(R.id.resume_button);
        playDownloadButton = itemView.findViewById(R.id.play_button);
        mCurrentStatusText = itemView.findViewById(R.id.download_status_text);
        progressBar = itemView.findViewById(R.id.loading_progress_bar);
        downloadLayout = itemView.findViewById(R.id.download_layout);
        corruptedDownloadButton = itemView.findViewById(R.id.corrupted_download_button);
        mCheckBox = itemView.findViewById(R.id.edit_checkbox);
        mEpisodeText = itemView.findViewById(R.id.episode_text);
        mMetaText 		= itemView.findViewById(R.id.meta_text);
        mRentalText     = itemView.findViewById(R.id.rental_text);
        root = itemView.findViewById(R.id.root);
    }

    /**
     * Reset view items to original
     */
    public void reset() {
        // Only text and the poster are cleared. Visibility set by the setters below is kept, so a
        // shown view stays visible with empty text.
        mPosterTitleText.setText("");
        mCurrentStatusText.setText("");
        mEpisodeText.setText("");
        mMetaText.setText("");
        mRentalText.setText("");
        // Uses the default poster color as the placeholder until an image is loaded.
        mPosterImageView.setImageResource(R.color.poster_default_color);
    }

    void setCurrentStatusText(String currentStatus) {
        // An empty status leaves the previous text and visibility in place, so call reset first to
        // clear it.
        if (!TextUtils.isEmpty(currentStatus)) {
            mCurrentStatusText.setVisibility(View.VISIBLE);
            mCurrentStatusText.setText(currentStatus);
        }
    }

    /**
     * Shown even when the text is null or empty.
     */
    void setEpisodeText(String episodeText) {
        mEpisodeText.setText(episodeText);
        mEpisodeText.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the thumbnail at the given URL into the Image
     * View associated with this recycler element.
     *
     * @param imageUrl The URL of the image to be loaded.
     */
    void setImageUri(String imageUrl) {
        // A null or empty URL keeps the image already on the view.
        if (mPosterImageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ImageLoaderUtil.loadThumbnail(imageUrl, mPosterImageView);
    }


    /**
     * Sets the local image to the Image
     * View associated with this recycler element.
     *
     * @param localImage The Uri of the local image to be set.
     */
    void setLocalImageBitmap(Uri localImage)
    {
        // A null Uri leaves the current image untouched.
        if (mPosterImageView != null && localImage != null) {
            mPosterImageView.setImageURI(localImage);
        }
    }

    /**
     * Sets the sub text.
     *
     * @param subText the sub text to be set.
     */
    void setMetaText(String subText)
    {
        // Shown even when the text is null or empty.
        mMetaText.setText(subText);
        mMetaText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title for the poster.
     *
     * @param title the title to be set.
     */
    void setPosterTitleText(String title)
    {
        // A null title keeps the previous text, but an empty title clears it.
        if (mPosterTitleText != null && title != null) {
            mPosterTitleText.setText(title);
        }
    }

    void setRentalText(String rentalText) {
        // Shown even when the text is null or empty.
        mRentalText.setText(rentalText);
        mRentalText.setVisibility(View.VISIBLE);
    }
}
