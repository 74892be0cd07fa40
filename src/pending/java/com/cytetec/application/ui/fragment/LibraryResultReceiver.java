/*
 * Converts a library list from a result bundle into gallery items and adds them to the library
 * fragment's adapter. Only result code 1 is processed. Items with a content id keep their own
 * content type. Items without one become UNOFFEREDUV entries that carry a copy of their details.
 * Once the adapter holds anything, the empty view is hidden.
 */
package com.cytetec.application.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.cytetec.mgodataaccess.model.GalleryItem;
import com.cytetec.mgodataaccess.model.LibraryList;
import com.cytetec.mgodataaccess.model.MediaDetails;
import com.cytetec.mgodataaccess.model.UnofferedUVDetails;
import com.cytetec.mgodataaccess.model.enums.ContentType;

import java.util.ArrayList;
import java.util.List;

class LibraryResultReceiver extends ResultReceiver {

    final LibraryGalleryFragment fragment;

    LibraryResultReceiver(LibraryGalleryFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other result code is ignored, which leaves the adapter and the empty view untouched.
        if (resultCode == 1) {
            LibraryList list = (LibraryList) resultData.getParcelable("RESULT");
            if (list != null) {
                List<GalleryItem> items = new ArrayList<>();
                for (MediaDetails item : list.getContents()) {
                    GalleryItem galleryItem = new GalleryItem();
                    galleryItem.setContentId(item.getContentId());
                    // A null content id marks an unoffered item. Its title, description, runtime,
                    // release date, rating value, genre and thumbnail URL are copied into
                    // UnofferedUVDetails instead.
                    if (item.getContentId() == null) {
                        galleryItem.setContentType(ContentType.UNOFFEREDUV.toString());
                        UnofferedUVDetails details = new UnofferedUVDetails();
                        details.setTitle(item.getTitle());
                        details.setDescription(item.getDescription());
                        details.setRuntime(item.getRuntime());
                        details.setOrigReleaseDate(item.getOrigReleaseDate());
                        details.setRating(item.getRating().getValue());
                        // Only the first genre is kept; a null or empty genre list leaves the
                        // genre unset.
                        if (item.getGenres() != null && item.getGenres().size() > 0) {
                            details.setGenre((String) item.getGenres().get(0));
                        }
                        details.setThumbnailUrl(item.getThumbnailUrlOfSize(0, 0));

                        galleryItem.setUnofferedUVDetails(details);
                    } else {
                        galleryItem.setContentType(item.getContentType());
                    }

                    items.add(galleryItem);
                }
                fragment.adapter.addAll(items);
                // The count includes items added earlier, and this code only ever hides the empty
                // view. A later empty batch therefore leaves it hidden.
                if (fragment.adapter.getCount() > 0) {
                    fragment.emptyView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
