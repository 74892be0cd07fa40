/*
 * Extends the library screen event for a click on a library card. It adds the card-click action
 * and a label naming the library tab and the clicked content id.
 */
package com.cytetec.application.analytics.trackers.library;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.mgodataaccess.model.enums.LibraryTabType;

public class LibraryItemClickedTracker extends LibraryTracker {

    String contentId;
    LibraryTabType type;

    public LibraryItemClickedTracker(LibraryTabType type, String contentId) {
        this.contentId = contentId;
        this.type = type;
    }

    @Override
    public GATracker getGATracker() {
        GATracker gaTracker = super.getGATracker();

        gaTracker.setEventCategory(EventCategory.CONTENT_OWNED);
        gaTracker.setEventAction(EventAction.CARD_CLICK);
        // MOVIES doubles as the fallback, so a tab type not matched by the switch still gets the
        // movies label. A null type throws when switched on.
        String label = EventLabel.LIBRARY_MOVIES.toString();

        switch (type) {
            case MOVIES:
                label = EventLabel.LIBRARY_MOVIES.toString();
                break;
            case RENTED:
                label = EventLabel.LIBRARY_RENTED.toString();
                break;
            case TVSHOWS:
                label = EventLabel.LIBRARY_TV_SHOWS.toString();
                break;
        }
        // The label is the tab label, then the separator, then the raw content id.
        gaTracker.setEventLabel(label + EventLabel.LABELS_SEPARATOR + contentId);
        return gaTracker;
    }
}
