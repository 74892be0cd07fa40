/*
 * Rebuilds an OfferableMediaItem from a Parcel through its Parcel constructor and allocates typed
 * arrays, serving as that class's CREATOR.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OfferableMediaItemCreator implements
		Parcelable.Creator<OfferableMediaItem> {
	@Override
	public OfferableMediaItem createFromParcel(Parcel in) {
		return new OfferableMediaItem(in);
	}

	@Override
	public OfferableMediaItem[] newArray(int size) {
		return new OfferableMediaItem[size];
	}

}
