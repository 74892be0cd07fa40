/*
 * Holds one carousel tile. Its constructor fixes the poster height from the full system display
 * width and a fixed ratio, and setImageUri loads the image into the poster and makes it visible.
 */
package com.cytetec.application.ui.recyclerview.carousel;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;
import com.cytetec.application.ui.recyclerview.SubListViewHolder;

public class SubListCarouselViewHolder extends SubListViewHolder {
    private static final Double carouselAspectRatio = 1.78016085790885;

    private AppCompatImageView mToutImageView;

    SubListCarouselViewHolder(View itemView) {
        super(itemView);

        mToutImageView = itemView.findViewById(R.id.poster_art);

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        // Landscape is not halved here; a 1080 px width gives a height of 606.
        int height = (int) Math.floor(displayWidth / carouselAspectRatio);

        ViewGroup.LayoutParams params = mToutImageView.getLayoutParams();
        params.height = height;
        mToutImageView.setLayoutParams(params);
    }

    @Override
    public void setImageUri(String url) {
        // A missing view or an empty URL leaves the current image and visibility unchanged.
        if (mToutImageView != null && !TextUtils.isEmpty(url)) {
            ImageLoaderUtil.load(url, mToutImageView, R.color.card_default_color, R.color.card_default_color);
            mToutImageView.setVisibility(View.VISIBLE);
        }
    }
}
