/*
 * Holds a streamability flag, a content ID and maximum and current stream counts, and moves them
 * through a Parcel in that order, with the flag wrapped as a one-element boolean array. Its only
 * constructor reads from a Parcel.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StreamManagerResponse implements Parcelable {
	private boolean streamable;
	private String contentId;
	private int maxStreams;
	private int currentStreams;
	
	/**
	 * Reads must mirror writeToParcel exactly: the flag array of length 1, then the string, then
	 * the two ints.
	 */
	public StreamManagerResponse(Parcel in) {
		boolean[] booleanArray = new boolean[1];
		in.readBooleanArray(booleanArray);
		streamable = booleanArray[0];
        contentId = in.readString();
        maxStreams = in.readInt();
        currentStreams = in.readInt();
	}
	
	public boolean isStreamable() {
		return streamable;
	}
	
	public void setStreamable(boolean streamable) {
		this.streamable = streamable;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getMaxStreams() {
		return maxStreams;
	}

	public void setMaxStreams(int maxStreams) {
		this.maxStreams = maxStreams;
	}

	public int getCurrentStreams() {
		return currentStreams;
	}

	public void setCurrentStreams(int currentStreams) {
		this.currentStreams = currentStreams;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means writing it here and reading it at the same position in the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeBooleanArray(new boolean[] { streamable });
		out.writeString(contentId);
        out.writeInt(maxStreams);
        out.writeInt(currentStreams);
	}
	
	public static final Creator<StreamManagerResponse> CREATOR = new StreamManagerResponseCreator();
}
