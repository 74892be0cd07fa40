/*
 * Builds the two analytics records for a tap on an item card inside a curated list: a GATracker
 * event from getGATracker and an MGOTracker page record from getLogServiceTracker. The constructor
 * only stores its five arguments. Each getter builds a new tracker object from those stored values
 * on every call, so the two getters can be called in any order and any number of times. The list
 * fields come from the constructor arguments, while the content fields come from the GalleryItem.
 */
package com.cytetec.application.analytics.trackers.lists;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.brabelio.fandangonow.android.data.model.GalleryItem;
import com.cytetec.mgodataaccess.model.enums.GalleryType;

public class ListItemClickTracker extends Tracker {

    private String listId;
    private String listName;
    private String listType;
    private GalleryItem item;
    private GalleryType galleryType;

    public ListItemClickTracker(String listId, String listName, String listType,
                                GalleryItem item, GalleryType galleryType) {
        this.listId = listId;
        this.listName = listName;
        this.listType = listType;
        this.item = item;
        this.galleryType = galleryType;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        // Java matches a case by its label, not by its position, so default is used only when
        // neither MOVIES nor MOVIE_GENRES matches. Every other gallery type is reported as the
        // curated TV-shows gallery. A null galleryType throws NullPointerException here.
        switch (galleryType) {
            case MOVIES:
                tracker.setEventScreenName(EventScreenName.CuratedMoviesGallery);
                break;
            default:
                tracker.setEventScreenName(EventScreenName.CuratedTVShowsGallery);
                break;
            case MOVIE_GENRES:
                tracker.setEventScreenName(EventScreenName.GenresMoviesGallery);
                break;
        }
        // The label joins the list name and the item id. For example, list "Top Picks" with item
        // id "42" gives "Top Picks", then LABELS_SEPARATOR, then "42". The item must be non-null.
        tracker.setEventLabel(this.listName + EventLabel.LABELS_SEPARATOR + this.item.getId());
        tracker.setEventAction(EventAction.CARD_CLICK);
        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker_player = new MGOTracker();
        tracker_player.setPageType("list");
        tracker_player.setPageName("list:listitemclicked");
        tracker_player.setPageLevel2("listitemclicked");
        // The list id, name and type are copied as given. Only the content id, type and title are
        // read from the clicked item.
        tracker_player.setListId(this.listId);
        tracker_player.setListName(this.listName);
        tracker_player.setListType(this.listType);
        tracker_player.setContentId(this.item.getId());
        tracker_player.setContentType(this.item.getContentType());
        tracker_player.setTitle(this.item.getTitle());
        return tracker_player;
    }
}
