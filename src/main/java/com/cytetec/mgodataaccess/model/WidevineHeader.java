package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header of a Widevine manifest; no member is read yet, it is only carried and parcelled.
 */
public class WidevineHeader extends BaseMgoObject {
    public WidevineHeader() {
    }

    public WidevineHeader(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<WidevineHeader> CREATOR = new Parcelable.Creator<WidevineHeader>() {
        public WidevineHeader createFromParcel(Parcel in) {
            return new WidevineHeader(in);
        }

        public WidevineHeader[] newArray(int size) {
            return new WidevineHeader[size];
        }
    };
}
