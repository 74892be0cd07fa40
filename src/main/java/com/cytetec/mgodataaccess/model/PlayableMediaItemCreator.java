/*
 * Serves as PlayableMediaItem's CREATOR, building instances with the Parcel constructor and
 * allocating arrays of the requested size.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayableMediaItemCreator implements
		Parcelable.Creator<PlayableMediaItem> {
	@Override
	public PlayableMediaItem createFromParcel(Parcel in) {
		return new PlayableMediaItem(in);
	}

	@Override
	public PlayableMediaItem[] newArray(int size) {
		return new PlayableMediaItem[size];
	}

}
