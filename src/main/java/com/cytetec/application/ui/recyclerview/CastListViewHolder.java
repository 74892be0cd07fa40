/*
 * Holds the photo and name views of one cast row and exposes the setters the adapter calls while
 * binding or recycling.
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

public class CastListViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView mCastImageView;
    private TextView mName ;

    public CastListViewHolder(View itemView) {
        super(itemView);
        mCastImageView = itemView.findViewById(R.id.cast_photo);
        mName =  itemView.findViewById(R.id.name);
    }

    /**
     * Overwrites the photo's layout width and height in place and reapplies them; it does nothing
     * when the layout has no cast_photo view.
     */
    void setImageDimensions(int width, int height) {
        ImageView castImageView = mCastImageView;
        if (castImageView == null) {
            return;
        }

        ViewGroup.LayoutParams lp = castImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mCastImageView.setLayoutParams(lp);
    }

    public void setImageUri(String imageUrl) {
        // A missing image view, a view without a context, or a null or empty URL is ignored,
        // leaving the current image as it is.
        if (mCastImageView == null ||
                mCastImageView.getContext() == null ||
                TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoaderUtil.loadCastPhoto(imageUrl, mCastImageView);
    }

    public void  setName(String name){
        // Assumes the layout has a name view; the adapter passes "" rather than null for missing
        // names.
        mName.setText(name);
    }
}
