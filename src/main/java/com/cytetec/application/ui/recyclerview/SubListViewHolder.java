/*
 * Holds the views of one sub-list tile and sets its poster image, overlay text, rental text and
 * the bottom gradient behind that text. Setting overlay or rental text also shows the gradient,
 * and resetRentalText hides all three together. Views missing from the layout come back null from
 * findViewById, so each setter checks its view before use.
 */
package com.cytetec.application.ui.recyclerview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;

public class SubListViewHolder extends RecyclerView.ViewHolder {

    protected AppCompatImageView mPosterView = null;
    private TextView mOverlayText;
    private View mBottomGradient;
    View mSeeAllView;
    ImageView mSeeAllViewIcon;
    private TextView mRentalText;

    /**
     * Constructor
     * @param itemView - list element view
     */
    public SubListViewHolder(View itemView) {
        super(itemView);

        mPosterView = itemView.findViewById(R.id.poster_art);
        mOverlayText = itemView.findViewById(R.id.overlay_text);
        mRentalText = itemView.findViewById(R.id.rental_text);
        mSeeAllView = itemView.findViewById(R.id.see_all);
        mSeeAllViewIcon = itemView.findViewById(R.id.see_all_ic);
        mBottomGradient = itemView.findViewById(R.id.bottom_gradient);
    }

    /**
     * INVISIBLE keeps the layout space, so the tile does not resize; the text is hidden but not
     * cleared.
     */
    void resetRentalText() {
        if (mRentalText != null) {
            mRentalText.setVisibility(View.INVISIBLE);
            mOverlayText.setVisibility(View.INVISIBLE);
            mBottomGradient.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set the image view uri.
     *
     * @param uri - URI of image view.
     */
    public void setImageUri(String uri) {
        // A null or empty URI clears the current image.
        if (mPosterView != null && !TextUtils.isEmpty(uri)) {
            // ImageLoaderUtil loads the poster asynchronously into the image view.
            ImageLoaderUtil.loadPoster(uri, mPosterView);
        } else if (mPosterView != null) {
            // A null or empty URI leaves the poster blank instead of keeping the old image.
            mPosterView.setImageDrawable(null);
        }
    }

    void setOverlayText(String str) {
        // A null string is ignored, leaving the previous text and visibility in place.
        if (mOverlayText != null && str != null) {
            mOverlayText.setText(str);
            mOverlayText.setVisibility(View.VISIBLE);
            mBottomGradient.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dynamically set the dimensions of the poster art.
     * @param width - Width in pixels
     * @param height - Height in pixels
     */
    void setPosterDimensions(int width, int height) {

        if (mPosterView == null) {
            return;
        }

        // The existing layout params are changed in place, so the poster view must already have
        // them.
        ViewGroup.LayoutParams params = mPosterView.getLayoutParams();

        params.width = width;
        params.height = height;

        mPosterView.setLayoutParams(params);
    }

    void setRentalText(String str, String rentalTimeLabel) {
        if (mRentalText != null && str != null) {
            mRentalText.setText(str);
            mRentalText.setVisibility(View.VISIBLE);
            mBottomGradient.setVisibility(View.VISIBLE);
            // The rental label goes into the overlay view, replacing any overlay text already
            // there.
            if (mOverlayText != null && rentalTimeLabel != null) {
                mOverlayText.setText(rentalTimeLabel);
                mOverlayText.setVisibility(View.VISIBLE);
            }
        }
    }
}
