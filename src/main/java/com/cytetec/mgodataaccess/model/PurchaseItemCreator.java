/*
 * Acts as PurchaseItem's CREATOR, rebuilding items through the Parcel constructor and allocating
 * typed arrays.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseItemCreator implements Parcelable.Creator<PurchaseItem> {
	@Override
	public PurchaseItem createFromParcel(Parcel in) {
		return new PurchaseItem(in);
	}

	@Override
	public PurchaseItem[] newArray(int size) {
		return new PurchaseItem[size];
	}

}
