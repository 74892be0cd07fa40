package com.cytetec.application.ui.recyclerview.tout;

import android.text.TextUtils;
import android.view.View;

import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.ui.recyclerview.SubListViewHolder;

/**
 * Sub-list tile for a tout item: its art is loaded as a plain image, not as a poster.
 */
public class SubListToutViewHolder extends SubListViewHolder {

    public SubListToutViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setImageUri(String uri) {
        if (mPosterView != null && !TextUtils.isEmpty(uri)) {
            ImageLoaderUtil.load(uri, mPosterView);
        }
    }
}
