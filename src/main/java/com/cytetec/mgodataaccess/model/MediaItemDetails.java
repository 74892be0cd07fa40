/*
 * Extends a playable media item with series, season and episode identifiers, a season count, a
 * wishlist flag and a rating. These extra fields are parcelled after the superclass's data and
 * read back in the same order. equals applies the superclass comparison first and then compares
 * each added field, treating two nulls as equal.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("serial")
public class MediaItemDetails extends PlayableMediaItem implements Parcelable,
		IMediaDetails {

	private String seasonId;
	private String seasonNumber;
	private String seasonTitle;
	private String seriesId;
	private String seriesTitle;
	private String episodeNumber;
	private int seasonCount;
	private Rating rating;
	private boolean isInWishlist = false;

	public MediaItemDetails() {
	}

	/**
	 * Reads the six strings, then the flag, count and rating, in the same order writeToParcel
	 * writes them, after the superclass consumes its part.
	 */
	public MediaItemDetails(Parcel parcel) {
		super(parcel);
		this.seasonId = parcel.readString();
		this.seasonNumber = parcel.readString();
		this.seasonTitle = parcel.readString();
		this.seriesId = parcel.readString();
		this.seriesTitle = parcel.readString();
		this.episodeNumber = parcel.readString();
		// The single flag travels as a one-element array, and the length here must match the one
		// written.
		boolean[] bools = new boolean[1];
		parcel.readBooleanArray(bools);
		this.isInWishlist = bools[0];
		this.seasonCount = parcel.readInt();
		this.rating = parcel.readParcelable(Rating.class.getClassLoader());
	}

	public static final Creator<MediaItemDetails> CREATOR = new Creator<MediaItemDetails>() {

		@Override
		public MediaItemDetails createFromParcel(Parcel parcel) {
			return new MediaItemDetails(parcel);
		}

		@Override
		public MediaItemDetails[] newArray(int size) {
			return new MediaItemDetails[size];
		}
	};

	@Override
	public String getSeasonId() {
		return this.seasonId;
	}

	@Override
	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}

	@Override
	public String getSeasonNumber() {
		return this.seasonNumber;
	}

	@Override
	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	@Override
	public String getSeriesId() {
		return this.seriesId;
	}

	@Override
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	@Override
	public String getSeasonTitle() {
		return this.seasonTitle;
	}

	@Override
	public void setSeasonTitle(String seasonTitle) {
		this.seasonTitle = seasonTitle;
	}

	@Override
	public String getSeriesTitle() {
		return this.seriesTitle;
	}

	@Override
	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}

	@Override
	public int getSeasonCount() {
		return seasonCount;
	}

	@Override
	public void setSeasonCount(int seasonCount) {
		this.seasonCount = seasonCount;
	}

	@Override
	public boolean isInWishlist() {
		return this.isInWishlist;
	}

	@Override
	public void setInWishlist(boolean inWishlist) {
		this.isInWishlist = inWishlist;
	}

	@Override
	public String getEpisodeNumber() {
		return this.episodeNumber;
	}

	@Override
	public Rating getRating() {
		return rating;
	}

	@Override
	public void setRating(Rating rating) {
		this.rating = rating;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass data goes first, matching super(parcel) in the constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(seasonId);
		dest.writeString(seasonNumber);
		dest.writeString(seasonTitle);
		dest.writeString(seriesId);
		dest.writeString(seriesTitle);
		dest.writeString(episodeNumber);
		boolean[] bools = { isInWishlist };
		dest.writeBooleanArray(bools);
		dest.writeInt(seasonCount);
		dest.writeParcelable(rating, flags);
	}

	@Override
	public boolean equals(Object o) {
		// If the superclass comparison fails, the method returns false without checking any field
		// here.
		boolean isEqual = super.equals(o);
		if (isEqual) {
			if (this == o) {
				return true;
			} else {
				// An object that passed the superclass check but is not a MediaItemDetails is
				// still unequal.
				if (o instanceof MediaItemDetails) {
					MediaItemDetails cast = (MediaItemDetails) o;
					// Each string and the rating are compared null-safely: both null counts as a
					// match, and otherwise equals decides. Example: seasonId null on both sides
					// matches, while null against a season ID does not.
					isEqual = (this.seasonCount == cast.getSeasonCount())
							&& (this.isInWishlist == cast.isInWishlist())
							&& ((this.seasonId == null) ? (cast.getSeasonId() == null)
									: this.seasonId.equals(cast.getSeasonId()))
							&& ((this.seasonNumber == null) ? (cast
									.getSeasonNumber() == null) : this.seasonNumber
									.equals(cast.getSeasonNumber()))
							&& ((this.seasonTitle == null) ? (cast
									.getSeasonTitle() == null) : this.seasonTitle
									.equals(cast.getSeasonTitle()))
							&& ((this.seriesId == null) ? (cast.getSeriesId() == null)
									: this.seriesId.equals(cast.getSeriesId()))
							&& ((this.seriesTitle == null) ? (cast
									.getSeriesTitle() == null)
									: this.seriesTitle.equals(cast
											.getSeriesTitle()))
							&& ((this.episodeNumber == null) ? (cast
									.getEpisodeNumber() == null)
									: this.episodeNumber.equals(cast
											.getEpisodeNumber()))
							&& ((this.rating == null) ? (cast.getRating() == null)
									: this.rating.equals(cast.getRating()));
				} else {
					isEqual = false;
				}
			}
		}

		return isEqual;
	}

}
