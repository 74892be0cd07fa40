/*
 * Turns a media list delivered in a result bundle into gallery items and appends them to the
 * gallery fragment's item collection.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.GalleryItem;
import com.cytetec.mgodataaccess.model.lists.MediaList;
import com.cytetec.mgodataaccess.model.lists.MediaListItemInfo;

import java.util.ArrayList;
import java.util.List;

class GalleryResultReceiver extends ResultReceiver {

    final GalleryFragment fragment;

    GalleryResultReceiver(GalleryFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is ignored and only the list under RESULT_LIST_ITEMS matters; a missing
        // list leaves the fragment's items unchanged.
        MediaList list = (MediaList) resultData.getParcelable("RESULT_LIST_ITEMS");

        if (list != null) {
            List<GalleryItem> items = new ArrayList<>();
            // Each new item carries only the id, content type and title. Items are gathered first
            // and then appended in one addAll, after any existing entries.
            for (MediaListItemInfo item : list.getItems()) {
                GalleryItem galleryItem = new GalleryItem();
                galleryItem.setContentId(item.getId());
                galleryItem.setContentType(item.getContentType());
                galleryItem.setTitle(item.getTitle());

                items.add(galleryItem);
            }
            fragment.items.addAll(items);
        }
    }
}
