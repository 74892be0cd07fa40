/*
 * Parcelable thumbnail holding a url, a width and a height. They are written and read back as one
 * string followed by two ints.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Thumbnail of a title: its url and pixel size.
 */
public class UVThumbnail extends BaseMgoObject {
    private String url;
    /**
     * Width and height stay 0 for an instance made with the no-argument constructor.
     */
    private int width;
    private int height;

    public UVThumbnail() {
    }

    /**
     * Read in the order writeToParcel writes them: url, then width, then height. Swapping the two
     * int reads would silently exchange width and height.
     */
    public UVThumbnail(Parcel in) {
        super(in);
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Parcelable.Creator<UVThumbnail> CREATOR = new Parcelable.Creator<UVThumbnail>() {
        public UVThumbnail createFromParcel(Parcel in) {
            return new UVThumbnail(in);
        }

        public UVThumbnail[] newArray(int size) {
            return new UVThumbnail[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
