package com.cytetec.mgodataaccess.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;

import java.io.Serializable;

/**
 * Reward details of one title inside RewardPoints; no member is read yet, it is only carried,
 * parcelled and serialized with RewardPoints.
 */
public class RewardsMediaDetails extends BaseMgoObject implements Serializable {
    public RewardsMediaDetails() {
    }

    public RewardsMediaDetails(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RewardsMediaDetails> CREATOR = new Parcelable.Creator<RewardsMediaDetails>() {
        public RewardsMediaDetails createFromParcel(Parcel in) {
            return new RewardsMediaDetails(in);
        }

        public RewardsMediaDetails[] newArray(int size) {
            return new RewardsMediaDetails[size];
        }
    };
}
