/*
 * Builds PurchaseStartingFrom objects from a Parcel for the class's CREATOR field and allocates
 * arrays of them on request.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseStartingFromCreator implements Parcelable.Creator<PurchaseStartingFrom> {
	@Override
	public PurchaseStartingFrom createFromParcel(Parcel in) {
		return new PurchaseStartingFrom(in);
	}

	@Override
	public PurchaseStartingFrom[] newArray(int size) {
		return new PurchaseStartingFrom[size];
	}
}
