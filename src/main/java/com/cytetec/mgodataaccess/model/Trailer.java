package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Trailer of a title; no member is read yet, it is only carried and parcelled.
 */
public class Trailer extends BaseMgoObject {
    public Trailer() {
    }

    public Trailer(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Trailer> CREATOR = new Parcelable.Creator<Trailer>() {
        public Trailer createFromParcel(Parcel in) {
            return new Trailer(in);
        }

        public Trailer[] newArray(int size) {
            return new Trailer[size];
        }
    };
}
