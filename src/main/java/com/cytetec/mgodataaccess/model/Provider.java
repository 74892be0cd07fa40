package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content provider of a title; no member is read yet, it is only carried and parcelled.
 */
public class Provider extends BaseMgoObject {
    public Provider() {
    }

    public Provider(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };
}
