/*
 * Holds one page of library results: a title, the query string that produced it, a hit count and
 * the item list. Each item is a nested LibraryListItem, which extends ListItem with genres, a
 * rating, a runtime, thumbnails and two countdowns. Thumbnail, Rating and Genre are small nested
 * holders for that item data. Every class is Serializable so that the whole tree can be passed
 * along in one piece.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;

import java.io.Serializable;
import java.util.List;

public class LibraryList implements Serializable {

    /**
     * Every element, and the Genre, Rating and Thumbnail objects inside it, must be serializable
     * for Java serialization of the list to succeed.
     */
    private List<LibraryListItem> contents;
    /**
     * Stored separately from contents and never checked against contents.size(), so the two counts
     * can differ.
     */
    private int hitCount;
    private String queryString;
    private String title;


    public List<LibraryListItem> getContents() {
        return contents;
    }

    public int getHitCount() {
        return hitCount;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getTitle() {
        return title;
    }

    public void setContents(List<LibraryListItem> contents) {
        this.contents = contents;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A static nested class, so it needs no enclosing LibraryList and can be built on its own, for
     * example by a deserializer that uses the no-argument constructor.
     */
    public static class LibraryListItem extends ListItem implements Serializable {

        private List<Genre> genres;
        /**
         * Kept as the raw string it was given, with no date parsing.
         */
        private String origReleaseDate;
        private Rating rating;
        private String runtime;
        private List<Thumbnail> thumbnails;
        /**
         * Same pair of countdowns as GalleryItem, copied here because this class extends ListItem
         * directly rather than GalleryItem.
         */
        private long timeLeftToActivateInMS;
        private long timeLeftToViewInMS;

        public LibraryListItem() {

        }


        public List<Genre> getGenres() {
            return genres;
        }

        public String getOrigReleaseDate() {
            return origReleaseDate;
        }

        public Rating getRating() {
            return rating;
        }

        public String getRuntime() {
            return runtime;
        }

        public List<Thumbnail> getThumbnails() {
            return thumbnails;
        }

        public long getTimeLeftToActivateInMS() {
            return timeLeftToActivateInMS;
        }

        public long getTimeLeftToViewInMS() {
            return timeLeftToViewInMS;
        }

        public void setGenres(List<Genre> genres) {
            this.genres = genres;
        }

        public void setOrigReleaseDate(String origReleaseDate) {
            this.origReleaseDate = origReleaseDate;
        }

        public void setRating(Rating rating) {
            this.rating = rating;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public void setThumbnails(List<Thumbnail> thumbnails) {
            this.thumbnails = thumbnails;
        }

        public void setTimeLeftToActivateInMS(long timeLeftToActivateInMS) {
            this.timeLeftToActivateInMS = timeLeftToActivateInMS;
        }

        public void setTimeLeftToViewInMS(long timeLeftToViewInMS) {
            this.timeLeftToViewInMS = timeLeftToViewInMS;
        }


        /**
         * Height and width are ints and default to 0 when unset; url defaults to null.
         */
        public static class Thumbnail implements Serializable {
            private int height;
            private String url;
            private int width;

            public int getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }


        /**
         * Wraps the rating as a single string value, so readers must unwrap it with getValue
         * rather than reading a plain string.
         */
        public static class Rating implements Serializable {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Only a display name is kept for each genre, with no id.
         */
        public static class Genre implements Serializable {
            private String displayName;


            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }
        }

    }
}
