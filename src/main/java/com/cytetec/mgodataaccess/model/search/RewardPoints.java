package com.cytetec.mgodataaccess.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <h1>RewardPoints</h1>
 * <p>
 * Stores reward media details grouped by media type.
 */
public class RewardPoints implements Parcelable, Serializable {
    
    /**
     * The default constructor leaves all four lists empty rather than null. The Parcel constructor
     * replaces them with whatever was written.
     */
    protected ArrayList<RewardsMediaDetails> SEASON = new ArrayList<>();
    protected ArrayList<RewardsMediaDetails> MOVIE = new ArrayList<>();
    protected ArrayList<RewardsMediaDetails> EPISODE = new ArrayList<>();
    protected ArrayList<RewardsMediaDetails> BUNDLE = new ArrayList<>();

    /**
     * Instantiates an empty RewardPoints.
     */
    public RewardPoints() {

    }

    public RewardPoints(Parcel parcel) {
               

        // Reads in the same order writeToParcel writes: SEASON, MOVIE, EPISODE, BUNDLE. The class
        // loader lets the RewardsMediaDetails elements be rebuilt. A list written as null reads
        // back as null.
        SEASON = parcel.readArrayList(RewardsMediaDetails.class.getClassLoader());
        MOVIE = parcel.readArrayList(RewardsMediaDetails.class.getClassLoader());
        EPISODE = parcel.readArrayList(RewardsMediaDetails.class.getClassLoader());
        BUNDLE = parcel.readArrayList(RewardsMediaDetails.class.getClassLoader());
    
    }

    /**
     * Returns the SEASON property
     */
    public ArrayList<RewardsMediaDetails> getSEASON() {
        // Returns the live list, so changes by the caller show up in this object.
        return SEASON;
    }

    /**
     * Sets the SEASON property
     */
    public void setSEASON(ArrayList<RewardsMediaDetails> rewardPoints) {
        // Keeps the caller's list reference, not a copy. null is accepted and round-trips through
        // the parcel as null.
        this.SEASON = rewardPoints;
    }

    /**
     * Returns the MOVIE property
     */
    public ArrayList<RewardsMediaDetails> getMOVIE() {
        return MOVIE;
    }

    /**
     * Sets the MOVIE property
     */
    public void setMOVIE(ArrayList<RewardsMediaDetails> rewardPoints) {
        this.MOVIE = rewardPoints;
    }

    /**
     * Returns the EPISODE property
     */
    public ArrayList<RewardsMediaDetails> getEPISODE() {
        return EPISODE;
    }

    /**
     * Sets the EPISODE property
     */
    public void setEPISODE(ArrayList<RewardsMediaDetails> rewardPoints) {
        this.EPISODE = rewardPoints;
    }

    /**
     * Returns the BUNDLE property
     */
    public ArrayList<RewardsMediaDetails> getBUNDLE() {
        return BUNDLE;
    }

    /**
     * Sets the BUNDLE property
     */
    public void setBUNDLE(ArrayList<RewardsMediaDetails> rewardPoints) {
        this.BUNDLE = rewardPoints;
    }

    // Parcelable creator
    public static final Parcelable.Creator<RewardPoints> CREATOR = new Parcelable.Creator<RewardPoints>() {
        public RewardPoints createFromParcel(Parcel in) {
            return new RewardPoints(in);
        }

        public RewardPoints[] newArray(int size) {
            return new RewardPoints[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with writeValue, so each RewardsMediaDetails must be a
        // type Parcel can write. Java serialization of this class likewise needs the elements to
        // be Serializable.
        dest.writeList(SEASON);
        dest.writeList(MOVIE);
        dest.writeList(EPISODE);
        dest.writeList(BUNDLE);
        
    }
}
