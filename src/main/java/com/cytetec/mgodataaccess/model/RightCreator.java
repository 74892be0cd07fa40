/*
 * Supplies Right's CREATOR, building each Right through its Parcel constructor and allocating
 * typed arrays.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RightCreator implements Parcelable.Creator<Right> {
	@Override
	public Right createFromParcel(Parcel in) {
		return new Right(in);
	}

	@Override
	public Right[] newArray(int size) {
		return new Right[size];
	}
}
