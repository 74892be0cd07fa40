/*
 * Presents a finite media list as a nearly endless carousel. Once a non-empty list is set, the
 * adapter reports a fixed, very large item count and maps each adapter position onto a real item
 * by modulo. setList also computes a middle position aligned to the first item, and the root view
 * holder scrolls there so the user can swipe either way. Each poster is sized when it is created,
 * from the display width and the current aspect ratio. Binding loads the item's first image and
 * attaches click navigation chosen by the item's content type.
 */
package com.cytetec.application.ui.recyclerview.carousel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.lists.ToutImage;
import com.brabelio.fandangonow.android.data.network.service.ListService;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.recyclerview.SubListAdapter;
import com.cytetec.application.ui.recyclerview.SubListViewHolder;

public class SubListCarouselAdapter extends SubListAdapter {
    /**
     * Integer.MAX_VALUE / 2, which is 1073741823.
     */
    public static final int ADAPTER_SIZE = Integer.MAX_VALUE / 2;

    private int mMiddleIndex;
    private int mListPosition;
    private float mCarouselAspectRatio = 0;

    public SubListCarouselAdapter(Context context, float aspectRatio) {
        super(context, false);

        mCarouselAspectRatio = aspectRatio;
    }

    @Override
    public int getItemCount() {
        // The count is 0 until a list is set; after that it is the fixed size, whatever the real
        // number of items.
        return data != null && data.getItems() != null ? ADAPTER_SIZE : 0;
    }

    int getMiddleIndex() {
        return mMiddleIndex;
    }

    void setAspectRatio(float aspectRatio) {
        mCarouselAspectRatio = aspectRatio;
    }

    @Override
    public void setList(MediaList list) {
        // A null or empty list is ignored, and the previous data and middle index stay in place.
        if (list != null && list.getItems() != null && list.getItems().size() > 0) {
            super.setList(list);

            mMiddleIndex = ADAPTER_SIZE / 2;
            // With 7 items, 536870911 minus its remainder 3 gives 536870908, a position that maps
            // to item 0.
            mMiddleIndex -= mMiddleIndex % data.getItems().size(); //Align the middle index to the start of the list
        }
    }

    public void setListPosition(int position) {
        mListPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull SubListViewHolder holder, int position) {
        // Only positions above 0 are bound.
        if (data.getItems() != null && data.getItems().size() > 0 && position > 0) {
            // With 7 items, position 536870910 maps to item 2.
            final int actualPosition = position%data.getItems().size();

            if (data.getItems() != null && actualPosition < data.getItems().size()) {
                final ListItem listItem = data.getItems().get(actualPosition);
                final String itemId = listItem.getId();
                final String itemContentType = listItem.getContentType();
                final String itemTitle = listItem.getTitle();

                if (listItem.getImages() != null && listItem.getImages().size() > 0) {
                    final ToutImage image = listItem.getImages().get(0);
                    if (image != null) {
                        holder.setImageUri(image.getUrl());
                    }
                }

                // The content type string must match an enum constant name exactly. Otherwise
                // valueOf throws, the type stays null, and neither typed branch navigates.
                holder.itemView.setOnClickListener(v -> {
                    if (itemContentType != null) {
                        ContentType contentType = null;
                        try {
                            contentType = ContentType.valueOf(itemContentType);
                        } catch (Exception e) {}

                        if (ContentType.SERIES == contentType || ContentType.MOVIE == contentType || ContentType.SEASON == contentType || ContentType.BUNDLE == contentType) {
                            if (!TextUtils.isEmpty(itemId)) {
                                Fragment fragment = Navigation.createMediaDetailsFragment(itemId, itemContentType, false);
                                if (fragment != null) {
                                    // Reports the row's position in the parent list and the item's
                                    // position within its own list.
                                    OmnitureUtils.trackListClick(data.getTitle(), mListPosition, actualPosition, itemTitle, itemId, itemContentType);

                                    // Navigation assumes the adapter's context is an
                                    // AppCompatActivity.
                                    Navigation.showFragment((AppCompatActivity) mContext, fragment, true, true);
                                }
                            }
                        }  else if (ContentType.LIST == contentType) {
                            if (!TextUtils.isEmpty(itemId)) {
                                ListFragment fragment = ListFragment.newInstance(ListService.Companion.makeListUrlFromListId(itemId));
                                if (fragment != null) {
                                    Navigation.showFragment((AppCompatActivity) mContext, fragment, true);
                                }
                            }
                        }
                    } else if (listItem.getLinkUrl() != null && listItem.getLinkUrl().contains("/list/")) {
                        ListFragment fragment = ListFragment.newInstance(ListService.Companion.makeListUrlFromListId(itemId));
                        if (fragment != null) {
                            Navigation.showFragment((AppCompatActivity) mContext, fragment, true);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public SubListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sub_list_element, parent, false);
        View poster= view.findViewById(R.id.poster_art);

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayWidth /= 2;
        }

        // Width is the system display width, halved in landscape; at 1080 px and a ratio of 2.0
        // the height would be 540. The holder's constructor then sets the height again from its
        // own ratio, so only the width set here remains.
        int height = (int) Math.floor(displayWidth / mCarouselAspectRatio);

        ViewGroup.LayoutParams param = poster.getLayoutParams();
        param.width = displayWidth;
        param.height = height;
        poster.setLayoutParams(param);

        return new SubListCarouselViewHolder(view);
    }
}
