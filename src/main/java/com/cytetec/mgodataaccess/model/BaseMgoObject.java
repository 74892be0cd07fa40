package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the data-access models. It holds no state of its own, so it writes nothing
 * and reads nothing back.
 */
public abstract class BaseMgoObject implements Parcelable {
    public BaseMgoObject() {
    }

    public BaseMgoObject(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
