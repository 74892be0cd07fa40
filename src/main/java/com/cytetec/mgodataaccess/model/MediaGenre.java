/*
 * Parcelable genre holding one display-name string. It is written after the base class's data,
 * which is empty, and read back in the same order.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Genre of a title; only its display name is read.
 */
public class MediaGenre extends BaseMgoObject {
    private String displayName;

    public MediaGenre() {
    }

    /**
     * Reads exactly the one string writeToParcel writes after super, so the two methods must
     * change together.
     */
    public MediaGenre(Parcel in) {
        super(in);
        displayName = in.readString();
    }

    public static final Parcelable.Creator<MediaGenre> CREATOR = new Parcelable.Creator<MediaGenre>() {
        public MediaGenre createFromParcel(Parcel in) {
            return new MediaGenre(in);
        }

        public MediaGenre[] newArray(int size) {
            return new MediaGenre[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayName);
    }
}
