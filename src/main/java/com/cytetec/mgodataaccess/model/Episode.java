package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An episode of a series; its season and series ids come from MediaItemDetails.
 */
public class Episode extends MediaItemDetails {
	public Episode() {
		super();
	}

	public Episode(Parcel parcel) {
		super(parcel);
	}

	public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
		public Episode createFromParcel(Parcel in) {
			return new Episode(in);
		}

		public Episode[] newArray(int size) {
			return new Episode[size];
		}
	};
}
