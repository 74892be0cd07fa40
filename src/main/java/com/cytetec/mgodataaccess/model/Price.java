/*
 * Parcelable wrapper for one price string, kept as text exactly as received. It is written after
 * the base class's data, which is empty.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Price as the service sends it (a decimal string).
 */
public class Price extends BaseMgoObject {
    private String price;

    public Price() {
    }

    /**
     * Mirrors writeToParcel: the one string is read back from the slot it was written to.
     */
    public Price(Parcel in) {
        super(in);
        price = in.readString();
    }

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public String getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(price);
    }
}
