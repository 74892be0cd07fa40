/*
 * Wraps a list of splash-screen placements, each holding a content id, a title, an integer delay,
 * start and end date strings, and portrait and landscape URL strings. Both classes are final and
 * only store and return values; no date parsing, range check or choice between the two URLs is
 * made here.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import java.io.Serializable;
import java.util.List;

public final class SplashScreenPlacementResponse implements Serializable {

    /**
     * Null until set, and the getter hands back this same list, not a copy.
     */
    private List<SplashScreenPlacement> content;

    public final List<SplashScreenPlacement> getContent() {
        return content;
    }

    public final void setContent(final List<SplashScreenPlacement> content) {
        this.content = content;
    }

    public static final class SplashScreenPlacement implements Serializable {
        private String contentId;
        /**
         * Primitive int, so it reads 0 when absent; this class fixes no unit for it.
         */
        private int delay;
        /**
         * Raw text; nothing here checks that startDate comes before endDate.
         */
        private String endDate;
        /**
         * One URL per orientation; choosing which one to show is not done in this class.
         */
        private String landscapeURL;
        private String portraitURL;
        private String startDate;
        private String title;

        public final String getContentId() {
            return contentId;
        }

        public final int getDelay() {
            return delay;
        }

        public final String getEndDate() {
            return endDate;
        }

        public final String getLandscapeURL() {
            return landscapeURL;
        }

        public final String getPortraitURL() {
            return portraitURL;
        }

        public final String getStartDate() {
            return startDate;
        }

        public final String getTitle() {
            return title;
        }

        public final void setContentId(final String contentId) {
            this.contentId = contentId;
        }

        public final void setDelay(final int delay) {
            this.delay = delay;
        }

        public final void setEndDate(final String endDate) {
            this.endDate = endDate;
        }

        public final void setLandscapeURL(final String landscapeURL) {
            this.landscapeURL = landscapeURL;
        }

        public final void setPortraitURL(final String portraitURL) {
            this.portraitURL = portraitURL;
        }

        public final void setStartDate(final String startDate) {
            this.startDate = startDate;
        }

        public final void setTitle(final String title) {
            this.title = title;
        }
    }

}
