/*
 * Feeds a row of media tiles from a MediaList into SubListViewHolder instances, choosing a poster,
 * tout or see-all holder from each item's template string. setList installs the data, swapping in
 * 30 placeholder movie items when the description equals the loading string, and then refreshes.
 * Binding resolves an image URL, rental or watchlist overlay text, and a click handler. Clicks act
 * 250 ms later and open a see-all screen chosen by the query string, a media details screen, or a
 * list screen. Binding reads both mQueryString and mFromWatchList, so setQueryString and
 * setFromWatchList take effect on the next bind.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.network.service.ListService;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.cytetec.application.R;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.LibraryListFragment;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.fragment.WatchListFragment;
import com.cytetec.application.ui.recyclerview.tout.SubListToutViewHolder;

import java.util.ArrayList;

public class SubListAdapter extends RecyclerView.Adapter<SubListViewHolder> {

    /**
     * Position of this row, used only as the list position in click tracking; set through
     * setListPosition.
     */
    private int mListPosition;
    private static final int POSTER_VIEW_TYPE = 0;
    private static final int TOUT_VIEW_TYPE = 1;
    private static final int SEE_ALL_VIEW_TYPE = 2;

    protected Context mContext = null;
    private int mImageHeight;
    private int mImageWidth;
    /**
     * res-scheme URI of the see-all drawable, put into holders when they are recycled.
     */
    private Uri mDefaultDrawableURI;

    protected MediaList data = null;

    private boolean mFromLibrary;
    private boolean mFromWatchList;
    /**
     * Chooses the rental overlay and the see-all destination; it is compared with equals, so it
     * must stay non-null.
     */
    private String mQueryString = "";

    /**
     * SubListAdapter Constructor
     * @param context - Activity Context
     * @param isFromLibrary - whether is fragment is accessed from the Library
     */
    public SubListAdapter(Context context, boolean isFromLibrary) {

        mContext = context;
        mFromLibrary = isFromLibrary;
        // With a null context the image sizes stay 0 and no default drawable URI is built.
        if (context != null) {
            mImageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_sub_list_height);
            mImageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.media_image_sub_list_width);

            mDefaultDrawableURI = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.poster_see_all))
                    .build();
        }

    }

    @Override
    public int getItemCount() {
        return (data != null && data.getItems() != null) ? data.getItems().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item's hashCode serves as its id; -1 is returned when the data, the items or the
        // item is missing.
        if (data != null && data.getItems() != null && data.getItems().get(position) != null)
            return data.getItems().get(position).hashCode();
        else
            return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the items gives a null template, which falls through to the
        // poster type.
        String template = (data != null && data.getItems().size() > position)
                ? data.getItems().get(position).getTemplate() : null;

        // Poster view type unless the template is a tout or "see all" item
        int viewType = POSTER_VIEW_TYPE;
        if ("toutItem".equals(template)) {
            viewType = TOUT_VIEW_TYPE;
        } else if ("seeAllItem".equals(template)) {
            viewType = SEE_ALL_VIEW_TYPE;
        }

        return viewType;
    }

    public String getTitle() {
        return (data != null && data.getItems() != null) ? data.getTitle() : null;
    }

    /**
     * Set whether the showing watchlist is from the template or from the watchlist endpoints
     * @param fromWatchList
     */
    public void setFromWatchList(boolean fromWatchList) {
        mFromWatchList = fromWatchList;
    }

    /**
     * Sets the row data.
     * @param list - list data
     */
    public void setList(MediaList list) {
        data = list;

        //loading list
        if(data.getDescription() != null && data.getDescription().equals(mContext.getString(R.string.loading))) {
            ArrayList<ListItem> loadingItems = new ArrayList<ListItem>(30);
            for(int i = 0; i < 30; i++) {
                ListItem item = new ListItem();
                item.setTemplate("defaultItem");
                item.setContentType(ContentType.MOVIE.toString());
                loadingItems.add(item);
            }
            data.setItems(loadingItems);
        }

        // Full refresh, since the whole list object may have changed.
        notifyDataSetChanged();
    }

    void setListPosition(int listPosition) {
        mListPosition = listPosition;
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    @Override
    public void onBindViewHolder(@NonNull SubListViewHolder viewHolder, final int position) {
        //Populate view depending on item type
        ListItem item = data.getItems().get(position);

        final String id = item.getId();
        final String contentType = item.getContentType();
        final String title = item.getTitle();
        String url = null;

        // See All list items don't have images
        boolean hasImage = !"seeAllItem".equals(item.getTemplate());
        // Only default, tout or untemplated items get an image; for any other template url stays
        // null.
        if (hasImage && ("defaultItem".equals(item.getTemplate())
                || "toutItem".equals(item.getTemplate())
                || item.getTemplate() == null)) {
            // A library item with no id uses its first thumbnail's URL instead of a proxy URL
            // built from the id.
            if(item instanceof LibraryList.LibraryListItem && TextUtils.isEmpty(item.getId())) {
                LibraryList.LibraryListItem libraryListItem = (LibraryList.LibraryListItem) item;
                if(libraryListItem.getThumbnails().get(0) != null) {
                    url = libraryListItem.getThumbnails().get(0).getUrl();
                }
            } else {
                // The proxy URL uses the sub-list tile size read in the constructor.
                url = ImageProxy.getInstance().getImageURL(id, mImageWidth, mImageHeight,
                        65)
                        .toString();
            }
        }

        // For rentals, whichever of time-to-activate and time-to-view is larger picks both the
        // countdown and its label. For example, 2 days to activate and 0 to view shows the
        // activation countdown with the time-to-start label.
        if (mQueryString.equals("library_rented") && item instanceof LibraryList.LibraryListItem) {
            LibraryList.LibraryListItem libraryItem = (LibraryList.LibraryListItem)item;
            long expirationTime;
            String text;
            if (libraryItem.getTimeLeftToActivateInMS() > libraryItem.getTimeLeftToViewInMS()) {
                expirationTime = libraryItem.getTimeLeftToActivateInMS();
                text = mContext.getResources().getString(R.string.rental_time_to_start);
            } else {
                expirationTime = libraryItem.getTimeLeftToViewInMS();
                text = mContext.getResources().getString(R.string.rent_time_remaining);
            }
            // Bundles and countdowns of zero or less get the rental text hidden instead.
            if (expirationTime > 0 && !ContentType.BUNDLE.name().equalsIgnoreCase(item.getContentType())) {
                viewHolder.setRentalText(DateUtils.getRentalTimeRemaining(expirationTime, mContext.getResources(), "%d %s"), text);
            } else {
                viewHolder.resetRentalText();
            }
        }

        // Watchlist rows always hide rental text. This also hides the overlay and gradient, which
        // the season overlay below may show again.
        if (mFromWatchList) {
            viewHolder.resetRentalText();
        }
        if(mFromWatchList && contentType != null &&
            (contentType.equals(ContentType.EPISODE.toString()) || contentType.equals(ContentType.SEASON.toString()))) {
            // The season number is whatever follows the first "season" in the lowercased title.
            // For example, "show season 3" splits into "show " and " 3", so num is " 3", leading
            // space included.
            String itemTitle = item.getTitle().toLowerCase();
            String num = null;
            String[] seasonTitleArray = itemTitle.split("season");
            if(seasonTitleArray.length > 1) num = seasonTitleArray[1];

            String seasonNumberString = "";
            if (!TextUtils.isEmpty(num)) {
                seasonNumberString = String.format(viewHolder.itemView.getContext().getString(R.string.season_list_unpurchased),
                        num);
                viewHolder.setOverlayText(seasonNumberString); //Put (Season s) overlay on the poster in watchlist
            }
        }

        // Tiles without a resolved URL keep whatever image the holder already shows.
        if (hasImage && !TextUtils.isEmpty(url)) {
            viewHolder.setImageUri(url);
        }

        // Navigation is posted 250 ms after the tap on the tapped view; item, position, id, title
        // and contentType are the values captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> v.postDelayed(() -> {

            // See All
            if ("seeAllItem".equals(item.getTemplate())) {
                Fragment f;
                int watchListType = -1;
                // Maps the query string to a destination code: 0 and 1 for watchlist screens, 2 to
                // 5 for library screens, and -1 for any other string.
                switch (mQueryString) {
                    case "library_movie":
                        watchListType = 2;
                        break;
                    case "library_tv":
                        watchListType = 4;
                        break;
                    case "watchlist_tv":
                        watchListType = 1;
                        break;
                    case "watchlist_movie":
                        watchListType = 0;
                        break;
                    case "library_rented":
                        watchListType = 3;
                        break;
                    case "library_preordered":
                        watchListType = 5;
                        break;
                    default:
                        break;
                }

                switch (watchListType) {
                    case 0:
                    case 1:
                        // The watchlist screen receives the query string and this whole MediaList
                        // as a Serializable argument.
                        Bundle watchBundle = new Bundle();
                        watchBundle.putString("WATCHLIST_TYPE", mQueryString);
                        watchBundle.putSerializable("MEDIA_LIST", data);
                        f = new WatchListFragment();
                        f.setArguments(watchBundle);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        f = LibraryListFragment.newInstance(mQueryString);
                        break;
                    default:
                        // Any other query string is passed to a generic list screen.
                        f = ListFragment.newInstance(mQueryString);
                        break;
                }
                // mContext must be an AppCompatActivity for these casts to succeed.
                Navigation.showFragmentSlideRightSlideLeft((AppCompatActivity) mContext, f, true);
            } else if (contentType != null) {
                ContentType type = null;
                try {
                    // valueOf throws for a name not in ContentType; type then stays null and the
                    // tap does nothing further.
                    type = ContentType.valueOf(contentType);
                } catch (Exception ignored) {
                    // Unknown content type
                }

                // Only these four types open a details screen, and the click is tracked only when
                // a fragment was created.
                if (ContentType.SERIES == type || ContentType.MOVIE == type || ContentType.BUNDLE == type || ContentType.SEASON == type) {
                    Fragment f = Navigation.createMediaDetailsFragment(id, contentType, mFromLibrary);

                    if (f != null) {
                        // Track omniture analytics since a row was clicked.
                        OmnitureUtils.trackListClick(data.getTitle(), mListPosition, position, title, id, contentType);
                        Navigation.showFragment((AppCompatActivity) mContext, f, true, true);
                    }
                } else if (ContentType.LIST == type) {
                    // LIST items open a list screen whose endpoint is built from the item id.
                    String endPoint = ListService.Companion.makeListUrlFromListId(id);
                    ListFragment f = ListFragment.newInstance(endPoint);
                    if (f != null) {
                        Navigation.showFragment((AppCompatActivity) mContext, f, true);
                    }
                }
            } else if (item.getLinkUrl() != null && item.getLinkUrl().contains("/list/")) {
                // Items with no content type but a link containing "/list/" also open a list,
                // built from the item id rather than from the link.
                String endPoint = ListService.Companion.makeListUrlFromListId(id);
                ListFragment f = ListFragment.newInstance(endPoint);
                if (f != null) {
                    Navigation.showFragment((AppCompatActivity) mContext, f, true);
                }
            }
        }, 250L));
    }


    @Override
    @NonNull
    public SubListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //Inflate the list element layout
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every view type inflates the same layout; only the holder class differs.
        View tileView = inflater.inflate(R.layout.sub_list_element_with_placeholder,
                parent,
                false);

        SubListViewHolder viewHolder;
        if (viewType == TOUT_VIEW_TYPE) {
            viewHolder = new SubListToutViewHolder(tileView);
        } else if (viewType == POSTER_VIEW_TYPE) {
            viewHolder = new SubListViewHolder(tileView);
        } else if (viewType == SEE_ALL_VIEW_TYPE) {
            viewHolder = new SeeAllViewHolder(tileView);
        } else {
            viewHolder = new SubListViewHolder(tileView);
        }

        return viewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull final SubListViewHolder holder) {
        // Puts the see-all drawable back in a recycled holder, so a reused tile does not keep the
        // previous item's poster.
        holder.setImageUri(mDefaultDrawableURI.toString());
    }
}
