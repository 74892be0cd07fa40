/*
 * Describes one content right: content and transaction strings, rental, download, stream and
 * parental flags, and several long values. The Parcel constructor and writeToParcel move the
 * fields after BaseMgoObject's as three arrays: four strings, five booleans and four longs. Their
 * sizes and index order must match on both sides. equals extends the base class's equals with a
 * check of every field. OfferableMediaItem holds a list of these and parcels them with writeList.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Right extends BaseMgoObject implements Parcelable {
	private String contentId;
	private String contentName;
	private String definition;
	private String transactionId;
	private boolean uvCoordinatorUpdateFlag;
	private boolean rental;
	
	/**
	 * Gson reads the JSON key isDownloadable into this field and isStreamable into canStream.
	 */
	@SerializedName("isDownloadable")
	private boolean canDownload;
	@SerializedName("isStreamable")
	private boolean canStream;
	private boolean parentalControlRestricted;
	private long activationWindowEndDate;
	private long timeLeftToActivateInMS;
	private long timeLeftToViewInMS;
	/**
	 * Parcelled as the last entry of the long array and compared in equals along with the other
	 * longs.
	 */
	private long c;

	public Right() {

	}

	/**
	 * Array lengths must equal those written, because readStringArray, readBooleanArray and
	 * readLongArray reject a length mismatch. The index assignments below must follow the order
	 * used in writeToParcel.
	 */
	public Right(Parcel p) {
		super(p);
		String[] stringArray = new String[4];
		boolean[] booleanArray = new boolean[5];
		long[] longArray = new long[4];

		p.readStringArray(stringArray);
		p.readBooleanArray(booleanArray);
		p.readLongArray(longArray);

		contentId = stringArray[0];
		contentName = stringArray[1];
		definition = stringArray[2];
		transactionId = stringArray[3];

		uvCoordinatorUpdateFlag = booleanArray[0];
		rental = booleanArray[1];
		canDownload = booleanArray[2];
		canStream = booleanArray[3];
		parentalControlRestricted = booleanArray[4];

		activationWindowEndDate = longArray[0];
		timeLeftToActivateInMS = longArray[1];
		timeLeftToViewInMS = longArray[2];
		c = longArray[3];
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public boolean isUvCoordinatorUpdateFlag() {
		return uvCoordinatorUpdateFlag;
	}

	public void setUvCoordinatorUpdateFlag(boolean uvCoordinatorUpdateFlag) {
		this.uvCoordinatorUpdateFlag = uvCoordinatorUpdateFlag;
	}

	public boolean isRental() {
		return rental;
	}

	public void setRental(boolean rental) {
		this.rental = rental;
	}

	public boolean isDownloadable() {
		return canDownload;
	}

	public void setDownloadable(boolean canDownload) {
		this.canDownload = canDownload;
	}

	public boolean isStreamable() {
		return canStream;
	}

	public void setStreamable(boolean canStream) {
		this.canStream = canStream;
	}

	public boolean isParentalControlRestricted() {
		return parentalControlRestricted;
	}

	public void setParentalControlRestricted(boolean parentalControlRestricted) {
		this.parentalControlRestricted = parentalControlRestricted;
	}

	public long getActivationWindowEndDate() {
		return activationWindowEndDate;
	}

	public void setActivationWindowEndDate(long activationWindowEndDate) {
		this.activationWindowEndDate = activationWindowEndDate;
	}

	public long getTimeLeftToActivateInMS() {
		return timeLeftToActivateInMS;
	}

	public void setTimeLeftToActivateInMS(long timeLeftToActivateInMS) {
		this.timeLeftToActivateInMS = timeLeftToActivateInMS;
	}

	public long getTimeLeftToViewInMS() {
		return timeLeftToViewInMS;
	}

	public void setTimeLeftToViewInMS(long timeLeftToViewInMS) {
		this.timeLeftToViewInMS = timeLeftToViewInMS;
	}

	public long getC() {
		return c;
	}

	public void setC(long c) {
		this.c = c;
	}

	/**
	 * The base equals must succeed first, otherwise false is returned unchanged. The primitive
	 * fields are then compared, longs before flags, and any difference gives false. Only when all
	 * match are contentId, contentName, definition and transactionId compared, each null-safe, and
	 * each later string check runs only while result is still true.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		
		if(result) {
			result = false; // reset result and do more complex comparison
			
			if(this == o) {
				result = true;
			} else if(o instanceof Right) {
				Right rightToCompareTo = (Right) o;
				
				if (this.activationWindowEndDate != rightToCompareTo.getActivationWindowEndDate()) {
					result = false;
				} else if (this.timeLeftToActivateInMS != rightToCompareTo.getTimeLeftToActivateInMS()) {
					result = false;
				} else if (this.timeLeftToViewInMS != rightToCompareTo.getTimeLeftToViewInMS()) {
					result = false;
				} else if (this.c != rightToCompareTo.getC()) {
					result = false;
				} else if (this.uvCoordinatorUpdateFlag != rightToCompareTo.isUvCoordinatorUpdateFlag()) {
					result = false;
				} else if (this.rental != rightToCompareTo.isRental()) {
					result = false;
				} else if  (this.canDownload != rightToCompareTo.canDownload) {
					result = false;
				} else if  (this.canStream != rightToCompareTo.canStream) {
					result = false;
				} else if  (this.parentalControlRestricted != rightToCompareTo.isParentalControlRestricted()) {
					result = false;
				} else {
					// Result is true here only if both content IDs are null or they are equal;
					// otherwise it stays false from the reset above.
					if (this.contentId == null) {
						if (rightToCompareTo.getContentId() == null) {
							result = true;
						} 
					} else if (this.contentId.equals(rightToCompareTo.getContentId())) {
						result = true;
					}
					
					if (result) { // go down the chain of string comparison
						result = this.contentName == null
								? rightToCompareTo.getContentName() == null
								: this.contentName.equals(rightToCompareTo.getContentName());
					}
					
					if (result) { // go down the chain of string comparison
						result = this.definition == null
								? rightToCompareTo.getDefinition() == null
								: this.definition.equals(rightToCompareTo.getDefinition());
					}
					
					if (result) {
						result = this.transactionId == null
								? rightToCompareTo.getTransactionId() == null
								: this.transactionId.equals(rightToCompareTo.getTransactionId());
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each array literal fixes the order the constructor reads back. Adding a field means growing
	 * both the array here and the matching array size and index in the constructor.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeStringArray(new String[] { contentId, contentName, definition,
				transactionId });

		out.writeBooleanArray(new boolean[] { uvCoordinatorUpdateFlag, rental,
				canDownload, canStream, parentalControlRestricted });

		out.writeLongArray(new long[] { activationWindowEndDate,
				timeLeftToActivateInMS, timeLeftToViewInMS, c });

	}

	/**
	 * Found through reflection by Parcel when reading a Right, as OfferableMediaItem does with
	 * readArrayList.
	 */
	public static final Parcelable.Creator<Right> CREATOR = new RightCreator();
}
