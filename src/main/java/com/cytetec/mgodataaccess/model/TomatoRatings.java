/*
 * Carries audience and critics ratings, icons and scores for one item, with Gson filling each
 * field from the JSON key named in its @SerializedName. The same fields can also travel through an
 * Android Parcel. writeToParcel writes the base object's data and then seven fields in a fixed
 * order, and the Parcel constructor reads them back in exactly that order, so any new field must
 * go at the same position in both. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TomatoRatings extends BaseMgoObject implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("audience_rating")
    private String mAudienceRating;
    @SerializedName("audience_icon")
    private String mAudienceRatingIcon;
    @SerializedName("audience_score")
    private Integer mAudienceScore;

    @SerializedName("critics_rating")
    private String mCriticsRating;
    @SerializedName("critics_icon")
    private String mCriticsRatingIcon;
    @SerializedName("critics_score")
    private Integer mCriticsScore;

    /**
     * Gson uses a no-argument constructor when one exists, so any key missing from the JSON leaves
     * its field null.
     */
    public TomatoRatings() {
        // empty ctor
    }

    /**
     * Calls super(in) first because writeToParcel writes the base fields before this class's own,
     * so the reads line up.
     */
    public TomatoRatings(Parcel in) {
        super(in);

        mId = in.readString();
        mAudienceRating = in.readString();
        mAudienceRatingIcon = in.readString();
        // Scores are parceled as nullable values, so a copy rebuilt from a Parcel keeps absent
        // scores as null.
        mAudienceScore = (Integer) in.readValue(Integer.class.getClassLoader());
        mCriticsRating = in.readString();
        mCriticsRatingIcon = in.readString();
        mCriticsScore = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getAudienceRating() {
        return mAudienceRating;
    }

    public void setAudienceRating(String audienceRating) {
        mAudienceRating = audienceRating;
    }

    public String getAudienceRatingIcon() {
        return mAudienceRatingIcon;
    }

    public void setAudienceRatingIcon(String audienceRatingIcon) {
        mAudienceRatingIcon = audienceRatingIcon;
    }

    public Integer getAudienceScore() {
        return mAudienceScore;
    }

    public void setAudienceScore(Integer audienceScore) {
        mAudienceScore = audienceScore;
    }

    public String getCriticsRating() {
        return mCriticsRating;
    }

    public void setCriticsRating(String criticsRating) {
        mCriticsRating = criticsRating;
    }

    public String getCriticsRatingIcon() {
        return mCriticsRatingIcon;
    }

    public void setCriticsRatingIcon(String criticsRatingIcon) {
        mCriticsRatingIcon = criticsRatingIcon;
    }

    public Integer getCriticsScore() {
        return mCriticsScore;
    }

    public void setCriticsScore(Integer criticsScore) {
        mCriticsScore = criticsScore;
    }

    /**
     * Reports the same content flags as the base class, since this class adds no special contents.
     */
    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mId);
        dest.writeString(mAudienceRating);
        dest.writeString(mAudienceRatingIcon);
        // writeValue writes a type tag before the value, so a null score survives the round trip,
        // which a plain int write could not carry.
        dest.writeValue(mAudienceScore);
        dest.writeString(mCriticsRating);
        dest.writeString(mCriticsRatingIcon);
        dest.writeValue(mCriticsScore);
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel TomatoRatings objects and
     * to allocate arrays of them.
     */
    public static final Parcelable.Creator<TomatoRatings> CREATOR = new Parcelable.Creator<TomatoRatings>() {
        public TomatoRatings createFromParcel(Parcel in) {
            return new TomatoRatings(in);
        }

        public TomatoRatings[] newArray(int size) {
            return new TomatoRatings[size];
        }
    };
}
