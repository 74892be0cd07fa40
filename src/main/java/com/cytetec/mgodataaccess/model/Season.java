package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Season of a series; no member is read yet, it is only carried and parcelled.
 */
public class Season extends BaseMgoObject {
    public Season() {
    }

    public Season(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
