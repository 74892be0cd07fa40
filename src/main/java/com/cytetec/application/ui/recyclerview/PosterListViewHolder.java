/*
 * Holds the views of one poster cell and offers setters that fill or resize them. The constructor
 * looks up each child view by id once. The setters then load artwork, show or hide the overlay
 * text and bottom gradient, size the poster or its placeholder, and toggle the selection
 * highlight. Most of them return early or hide their view when the looked-up view or the input is
 * missing.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;

public class PosterListViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView mPosterArt;

    private View mBottomGradient;

    private TextView mOverlayText;

    private TextView mOverlayTextBig;

    private View mHighlight;

    private View mPosterPlaceHolder;
    private Resources mResources;

    PosterListViewHolder(View itemView) {
        super(itemView);

        mPosterArt = itemView.findViewById(R.id.poster_art);
        mPosterPlaceHolder = itemView.findViewById(R.id.poster_place_holder);
        mBottomGradient = itemView.findViewById(R.id.bottom_gradient);
        mOverlayText = itemView.findViewById(R.id.overlay_text);
        mOverlayTextBig = itemView.findViewById(R.id.overlay_text_big);
        mHighlight = itemView.findViewById(R.id.poster_highlight);
        mResources = itemView.getResources();

    }

    /**
     * A null or empty URI returns without touching the image view, so the view keeps whatever it
     * showed before.
     */
    public void setImageUri(String imageUri) {
        if (mPosterArt == null || TextUtils.isEmpty(imageUri)) {
            return;
        }

        ImageLoaderUtil.loadPoster(imageUri, mPosterArt);
    }

    /**
     * Non-empty text makes both the text and the gradient visible. Null or empty text sets only
     * the text to INVISIBLE, which keeps its layout space, and leaves the gradient as it was.
     */
    public void setOverlayText(String overLayText) {
        if (mOverlayText != null && overLayText != null && !overLayText.isEmpty()) {
            mOverlayText.setText(overLayText);
            mOverlayText.setVisibility(View.VISIBLE);
            mBottomGradient.setVisibility(View.VISIBLE);
        } else if (mOverlayText != null) {
            mOverlayText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same rule as setOverlayText but takes a styled string. A length above zero shows
     * the text and the gradient; otherwise only the big text becomes INVISIBLE.
     */
    public void setOverlayTextBig(Spannable overLayText) {

        if (mOverlayTextBig != null && overLayText != null && overLayText.length() > 0) {
            mOverlayTextBig.setText(overLayText);
            mOverlayTextBig.setVisibility(View.VISIBLE);
            mBottomGradient.setVisibility(View.VISIBLE);
        } else if (mOverlayTextBig != null) {
            mOverlayTextBig.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes pixel sizes into the existing layout params and reapplies them, so the parent lays
     * the placeholder out again.
     */
    public void setPlaceHolderDimensions(int width, int height) {
        if (mPosterPlaceHolder == null) {
            return;
        }

        ViewGroup.LayoutParams params = mPosterPlaceHolder.getLayoutParams();
        params.width = width;
        params.height = height;
        mPosterPlaceHolder.setLayoutParams(params);
    }

    /**
     * Resizes the poster image the same way as the placeholder, through its existing layout
     * params.
     */
    public void setPosterDimensions(int width, int height) {
        if (mPosterArt == null) {
            return;
        }

        ViewGroup.LayoutParams params = mPosterArt.getLayoutParams();
        params.width = width;
        params.height = height;
        mPosterArt.setLayoutParams(params);
    }

    public void showSelectedIndicator() {
        mHighlight.setVisibility(View.VISIBLE);
    }

    public void hideSelectedIndicator() {
        mHighlight.setVisibility(View.INVISIBLE);
    }
}
