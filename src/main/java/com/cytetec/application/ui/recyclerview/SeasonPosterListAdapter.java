/*
 * Binds season poster tiles, building on PosterListAdapter, which supplies the data list, the
 * context and the holder types. For each poster holder it builds an image-proxy URL from the item
 * id and sets overlay text based on whether the season is owned. It also toggles the
 * selected-season indicator and installs a click handler that tracks the click and passes the
 * season id to the registered SeasonPosterClickListener. Any other holder is treated as the grid
 * header and receives the list description.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.SeasonListItem;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.network.ImageProxy;

public class SeasonPosterListAdapter extends PosterListAdapter {

    /**
     * Optional callback; while it is null, a click is only tracked.
     */
    public SeasonPosterClickListener mPosterClickListener;

    public SeasonPosterListAdapter(Context context, int imageHeight, boolean showListTitle) {
        super(context, imageHeight, showListTitle);
    }

    public void setSeasonPosterClickListener(SeasonPosterClickListener listener) {
        mPosterClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        //Populate view depending on item type
        if (viewHolder instanceof PosterListViewHolder) {
            ListItem item = data.getItems().get(position);
            final String id = item.getId();
            final String contentType = item.getContentType();
            final String title = item.getTitle();
            final int posterHeight = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_height);
            final int posterWidth = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_width);
            final String url = ImageProxy.getInstance().getImageURL(id, posterWidth, posterHeight,
                    65)
                    .toString();
            // Every poster item is cast to SeasonListItem, so this adapter expects its list to
            // contain only season items.
            SeasonListItem season = (SeasonListItem)item;
            String seasonNumberString;
            // The season number is formatted into the unpurchased text first; owned seasons reuse
            // this same text behind a prefix.
            seasonNumberString = String.format(viewHolder.itemView.getContext().getString(R.string.season_list_unpurchased),
                    season.getSeasonNumber());
            if(season.getIsOwned()) {
                // Set overlay text for purchased season
                seasonNumberString = mContext.getString(R.string.purchased) + " "+seasonNumberString;
                CharSequence seasonNumberCharSequence = seasonNumberString;
                SpannableString seasonNumberSpannableString = new SpannableString(seasonNumberCharSequence);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.brabelio_orange));
                // The span runs from 0 to the label's length, so only the prefix is coloured. For
                // example, a 9-character label colours characters 0 to 8 and leaves the space and
                // the season text uncoloured.
                seasonNumberSpannableString.setSpan(foregroundColorSpan, 0, mContext.getString(R.string.purchased).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((PosterListViewHolder)viewHolder).setOverlayText("");
                ((PosterListViewHolder)viewHolder).setOverlayTextBig(seasonNumberSpannableString);
            } else {
                ((PosterListViewHolder)viewHolder).setOverlayText(seasonNumberString);
                SpannableString seasonEmptySpannablestring = new SpannableString("");
                ((PosterListViewHolder)viewHolder).setOverlayTextBig(seasonEmptySpannablestring);
            }
            //Show indicator on currently selected season
            if(season.getIsSelectedSeason()) {
                ((PosterListViewHolder)viewHolder).showSelectedIndicator();
            } else {
                ((PosterListViewHolder)viewHolder).hideSelectedIndicator();
            }
            // The URL is the proxy result's toString, so this check only skips an empty string.
            if (!TextUtils.isEmpty(url)) {
                ((PosterListViewHolder)viewHolder).setImageUri(url);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is tracked with list position 1 and the adapter position captured
                    // when this holder was bound.
                    OmnitureUtils.trackListClick(data.getTitle(), 1, position, title, id, contentType);
                    if(mPosterClickListener != null) {
                        //seasonId
                        mPosterClickListener.onSeasonPosterClick(id);
                    }
                }

            });

        } else {
            //Populate Header Viewholder
            ((GridHeaderViewHolder)viewHolder).setDescriptionText(data.getDescription());
        }

    }

    /**
     * Receives the id of the tapped season.
     */
    public interface SeasonPosterClickListener {
        void onSeasonPosterClick(String seasonId);
    }
}
