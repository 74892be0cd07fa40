/*
 * Holds whether an item is pending and an availableOn string. Both are parcelled after the base
 * fields and compared field by field in equals.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchStatus extends BaseMgoObject implements Parcelable {

	private String availableOn;
	private boolean pending;

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public String getAvailableOn() {
		return availableOn;
	}

	public void setAvailableOn(String availableOn) {
		this.availableOn = availableOn;
	}

	public WatchStatus() {
		super();
	}

	public WatchStatus(Parcel in) {
		super(in);
		// The boolean travels as a one-element array, so it must be read into an array of that
		// length after the string, matching writeToParcel.
		boolean[] isPending = new boolean[1];
		availableOn = in.readString();
		in.readBooleanArray(isPending);
		pending = isPending[0];
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(availableOn);
		dest.writeBooleanArray(new boolean [] { pending });
	}

	@Override
	public boolean equals(Object o) {
		// Starts from base-class equality; when o is a WatchStatus, pending and availableOn must
		// also match, with two null availableOn values counting as equal.
		boolean equal = super.equals(o);

		if (equal) {
			if (this == o) {
				return true;
			}

			if (o instanceof WatchStatus) {
				WatchStatus watchStatus = (WatchStatus) o;

				equal = pending == watchStatus.isPending()
						&& (availableOn == null ? watchStatus.getAvailableOn() == null : availableOn
								.equals(watchStatus.getAvailableOn()));
			}
		}

		return equal;
	}

	public static final Parcelable.Creator<WatchStatus> CREATOR = new Parcelable.Creator<WatchStatus>() {
		public WatchStatus createFromParcel(Parcel in) {
			return new WatchStatus(in);
		}

		public WatchStatus[] newArray(int size) {
			return new WatchStatus[size];
		}
	};
}
