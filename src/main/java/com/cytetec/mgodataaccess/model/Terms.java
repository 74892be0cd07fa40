package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terms of service content; no member is read yet, it is only carried and parcelled.
 */
public class Terms extends BaseMgoObject {
    public Terms() {
    }

    public Terms(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Terms> CREATOR = new Parcelable.Creator<Terms>() {
        public Terms createFromParcel(Parcel in) {
            return new Terms(in);
        }

        public Terms[] newArray(int size) {
            return new Terms[size];
        }
    };
}
