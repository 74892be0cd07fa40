package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Layer of a Widevine manifest; no member is read yet, it is only carried and parcelled.
 */
public class WidevineLayer extends BaseMgoObject {
    public WidevineLayer() {
    }

    public WidevineLayer(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<WidevineLayer> CREATOR = new Parcelable.Creator<WidevineLayer>() {
        public WidevineLayer createFromParcel(Parcel in) {
            return new WidevineLayer(in);
        }

        public WidevineLayer[] newArray(int size) {
            return new WidevineLayer[size];
        }
    };
}
