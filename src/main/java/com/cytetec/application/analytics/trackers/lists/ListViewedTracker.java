/*
 * Reports that a curated list was shown. It produces a GATracker event labelled with a
 * content-kind prefix and the list title, and an MGOTracker page record that carries the list's
 * id, title and type. Both getters read only the HomeListItem and the GalleryType captured at
 * construction, and each call builds a new object.
 */
package com.cytetec.application.analytics.trackers.lists;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.cytetec.mgodataaccess.model.enums.GalleryType;
import com.cytetec.mgodataaccess.model.lists.HomeListItem;

public class ListViewedTracker extends Tracker {

    private HomeListItem item;
    private GalleryType type;

    public ListViewedTracker(HomeListItem item, GalleryType type) {
        this.item = item;
        this.type = type;
    }

    @Override
    public GATracker getGATracker() {
        GATracker tracker = new GATracker();
        tracker.setEventCategory(EventCategory.CONTENT_DISCOVERY);
        String label = "";
        // The label starts empty and every branch replaces it. MOVIES and MOVIE_GENRES both use
        // the movies prefix but get different screen names. Any other type falls to default and
        // gets the TV-shows prefix and screen. MOVIE_GENRES is the last case, so it needs no
        // break. A null type throws NullPointerException.
        switch (type) {
            case MOVIES:
                tracker.setEventScreenName(EventScreenName.CuratedMoviesGallery);
                label = EventLabel.MOVIES_PREFIX.toString();
                break;
            default:
                tracker.setEventScreenName(EventScreenName.CuratedTVShowsGallery);
                label = EventLabel.TV_SHOWS_PREFIX.toString();
                break;
            case MOVIE_GENRES:
                tracker.setEventScreenName(EventScreenName.GenresMoviesGallery);
                label = EventLabel.MOVIES_PREFIX.toString();
        }
        // For example, a MOVIES list titled "New Releases" gives the movies prefix, then
        // LABELS_SEPARATOR, then "New Releases".
        tracker.setEventLabel(label + EventLabel.LABELS_SEPARATOR + this.item.getTitle());
        tracker.setEventAction(EventAction.SHOW_LIST);
        return tracker;
    }

    @Override
    public MGOTracker getLogServiceTracker() {
        MGOTracker tracker = new MGOTracker();
        tracker.setPageType("list");
        tracker.setPageName("list:listviewed");
        tracker.setPageLevel2("listviewed");
        // All three list fields are read from the HomeListItem itself, so the item must be
        // non-null.
        tracker.setListId(this.item.getId());
        tracker.setListName(this.item.getTitle());
        tracker.setListType(this.item.getListType());

        return tracker;
    }
}
