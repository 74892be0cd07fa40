/*
 * Parcelable rating holding one value string. The parcel constructor and writeToParcel move that
 * single string in matching order after the base class's empty data.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content rating; only its value is read.
 */
public class Rating extends BaseMgoObject {
    private String value;

    public Rating() {
    }

    /**
     * Must read exactly what writeToParcel writes, or any following data in the same parcel would
     * be misread.
     */
    public Rating(Parcel in) {
        super(in);
        value = in.readString();
    }

    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }
}
