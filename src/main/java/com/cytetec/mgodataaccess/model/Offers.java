package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offers of a title; no member is read yet, it is only carried and parcelled.
 */
public class Offers extends BaseMgoObject {
    public Offers() {
    }

    public Offers(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Offers> CREATOR = new Parcelable.Creator<Offers>() {
        public Offers createFromParcel(Parcel in) {
            return new Offers(in);
        }

        public Offers[] newArray(int size) {
            return new Offers[size];
        }
    };
}
