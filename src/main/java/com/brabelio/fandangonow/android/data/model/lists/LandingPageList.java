/*
 * Extends a MediaList with a top and a bottom image, each describing one picture by URL, pixel
 * size, orientation, type, source and a preferred flag. Callers reach a picture through
 * getImages() then getTop() or getBottom(), and either step yields null when nothing was set.
 */
package com.brabelio.fandangonow.android.data.model.lists;

import java.io.Serializable;

public class LandingPageList extends MediaList {

    /**
     * Starts null and no constructor creates it, so getImages() returns null until setImages is
     * called.
     */
    private ImagesObject images;

    public ImagesObject getImages() {
        return images;
    }

    public void setImages(ImagesObject images) {
        this.images = images;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing LandingPageList
     * instance.
     */
    public static class ImagesObject implements Serializable {

        private Image bottom;
        private Image top;

        public Image getBottom() {
            return bottom;
        }

        public Image getTop() {
            return top;
        }

        public void setBottom(Image bottom) {
            this.bottom = bottom;
        }

        public void setTop(Image top) {
            this.top = top;
        }

    }

    public static class Image implements Serializable {

        /**
         * Width and height default to 0, so a 0 cannot be told apart from a size that was never
         * set.
         */
        private int height;
        private String orientation;
        /**
         * Defaults to false and is read through isPreferred(), following the boolean getter
         * convention.
         */
        private boolean preferred;
        private String source;
        private String type;
        private String url;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public boolean isPreferred() {
            return preferred;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setPreferred(boolean preferred) {
            this.preferred = preferred;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

}
