/*
 * Parcelable model with no fields of its own: the Parcel constructor and writeToParcel both pass
 * straight to BaseMgoObject, and CREATOR rebuilds instances through that constructor.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoCheck extends BaseMgoObject {

    public GeoCheck(Parcel parcel) {
        super(parcel);
    }

    public GeoCheck() {

    }

    public static final Parcelable.Creator<GeoCheck> CREATOR = new Parcelable.Creator<GeoCheck>() {
        public GeoCheck createFromParcel(Parcel parcel) {
            return new GeoCheck(parcel);
        }

        public GeoCheck[] newArray(int size) {
            return new GeoCheck[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }
}
