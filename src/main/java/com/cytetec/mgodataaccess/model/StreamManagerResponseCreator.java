/*
 * Rebuilds StreamManagerResponse objects from a Parcel for the class's CREATOR field and allocates
 * arrays of them.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StreamManagerResponseCreator implements Parcelable.Creator<StreamManagerResponse> {
	@Override
	public StreamManagerResponse createFromParcel(Parcel in) {
		return new StreamManagerResponse(in);
	}

	@Override
	public StreamManagerResponse[] newArray(int size) {
		return new StreamManagerResponse[size];
	}
}
