package com.cytetec.application.ui.recyclerview;

import android.view.View;

import com.cytetec.application.R;

/**
 * RecyclerView item view holder showing the "see all" entry with a placeholder poster
 */
class SeeAllViewHolder extends SubListViewHolder {

    /**
     * Reuses the sub-list layout, showing the see-all label and icon over a placeholder poster.
     */
    SeeAllViewHolder(View itemView) {
        super(itemView);

        mSeeAllView.setVisibility(View.VISIBLE);
        mSeeAllViewIcon.setVisibility(View.VISIBLE);
        mPosterView.setImageResource(R.drawable.poster_placeholder);
    }
}
