/*
 * Parcelable season reference carrying only an id string, parcelled after the base class's empty
 * data.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Season reference of a series; matched by id.
 */
public class SeasonNumber extends BaseMgoObject {
    private String id;

    public SeasonNumber() {
    }

    /**
     * Reads the id from the single slot writeToParcel fills, so adding a field means changing both
     * places in step.
     */
    public SeasonNumber(Parcel in) {
        super(in);
        id = in.readString();
    }

    public static final Parcelable.Creator<SeasonNumber> CREATOR = new Parcelable.Creator<SeasonNumber>() {
        public SeasonNumber createFromParcel(Parcel in) {
            return new SeasonNumber(in);
        }

        public SeasonNumber[] newArray(int size) {
            return new SeasonNumber[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }
}
