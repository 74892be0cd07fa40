/*
 * Parcelable summary of an offer for one media item: its lowest price, definition, SKU and
 * wishlist flag. writeToParcel and the Parcel constructor use the same order (price, definition,
 * SKU, then a one-element flag array), and equals compares all four values null-safely.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaOffer implements Parcelable {

	private Price lowestPrice;
	private String definition;
	private String sku;
	private boolean inWishList;

	public MediaOffer() {
	}

	/**
	 * The read order must mirror writeToParcel: price, definition, SKU, then the flag array.
	 */
	public MediaOffer(Parcel parcel) {
		this.lowestPrice = parcel.readParcelable(Price.class
				.getClassLoader());
		this.definition = parcel.readString();
		this.sku = parcel.readString();
		// The array length must match the one-element array that was written.
		boolean[] booleanArray = new boolean[1];
		parcel.readBooleanArray(booleanArray);
		this.inWishList = booleanArray[0];
	}

	public Price getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(Price lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public boolean isInWishList() {
		return inWishList;
	}

	public void setInWishList(boolean inWishList) {
		this.inWishList = inWishList;
	}

	public static final Parcelable.Creator<MediaOffer> CREATOR = new Parcelable.Creator<MediaOffer>() {
		@Override
		public MediaOffer createFromParcel(Parcel in) {
			return new MediaOffer(in);
		}

		@Override
		public MediaOffer[] newArray(int size) {
			return new MediaOffer[size];
		}
	};

	@Override
	public boolean equals(Object mediaOffer) {
		// An identical reference is equal at once; otherwise only another MediaOffer with matching
		// values qualifies.
		boolean isEqual = (this == mediaOffer);
		if (!isEqual) {
			if (mediaOffer instanceof MediaOffer) {
				MediaOffer cast = (MediaOffer) mediaOffer;
				// A null string or price matches only a null on the other side. Example: two
				// offers with the same SKU and definition but different lowest prices are unequal.
				isEqual = this.inWishList == cast.isInWishList()
						&& (this.sku == null ? cast.getSku() == null : this.sku
								.equals(cast.getSku()))
						&& (this.definition == null ? cast.getDefinition() == null
								: this.definition.equals(cast.getDefinition()))
						&& (this.lowestPrice == null ? cast
								.getLowestPrice() == null : this.lowestPrice
								.equals(cast.getLowestPrice()));
			} else {
				isEqual = false;
			}
		}
		return isEqual;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.lowestPrice, flags);
		dest.writeString(this.definition);
		dest.writeString(this.sku);
		boolean[] booleanArray = { this.inWishList };
		dest.writeBooleanArray(booleanArray);
	}
}
