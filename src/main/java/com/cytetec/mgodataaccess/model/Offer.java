/*
 * Parcelable record of one purchasable offer: SKU, identifiers, content and acquisition type,
 * definition, release type, availability date, and the original and purchase prices. The seven
 * strings travel as one array whose index order is shared by writeToParcel and the Parcel
 * constructor, followed by the two prices. The isRental, isPurchase, isSD and isHD checks compare
 * the acquisition type or definition with fixed strings.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("serial")
public class Offer implements Parcelable {

	private String sku;
	private String technicolorId;
	private String contentType;
	private String acquisitionType;
	private String definition;
	private String releaseType;
	private String contentAvailabilityDate;
	private Price originalPrice;
	private Price purchasePrice;

	public Offer() {
	}

	public Offer(Parcel parcel) {
		// The array length must equal the seven strings written. The indexes follow the writer's
		// array, from sku at 0 to contentAvailabilityDate at 6.
		String[] stringArray = new String[7];
		parcel.readStringArray(stringArray);
		this.sku = stringArray[0];
		this.technicolorId = stringArray[1];
		this.contentType = stringArray[2];
		this.acquisitionType = stringArray[3];
		this.definition = stringArray[4];
		this.releaseType = stringArray[5];
		this.contentAvailabilityDate = stringArray[6];

		// The original price is read before the purchase price, matching the write order.
		this.originalPrice = parcel.readParcelable(Price.class
				.getClassLoader());
		this.purchasePrice = parcel.readParcelable(Price.class
				.getClassLoader());
	}

	public boolean isRental() {
		// Exact, case-sensitive match. acquisitionType must be non-null, or calling equals on it
		// throws NullPointerException; the same holds for isPurchase.
		return this.acquisitionType.equals("RENTAL");
	}

	public boolean isPurchase() {
		return this.acquisitionType.equals("PURCHASE");
	}

	public boolean isSD() {
		// This requires a non-null definition, as does isHD. A definition other than SD or HD
		// makes both checks false.
		return this.definition.equals("SD");
	}

	public boolean isHD() {
		return this.definition.equals("HD");
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getTechnicolorId() {
		return technicolorId;
	}

	public void setTechnicolorId(String technicolorId) {
		this.technicolorId = technicolorId;
	}

	public Price getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Price originalPrice) {
		this.originalPrice = originalPrice;
	}

	public Price getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(Price purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getAcquisitionType() {
		return acquisitionType;
	}

	public void setAcquisitionType(String acquisitionType) {
		this.acquisitionType = acquisitionType;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}

	public String getContentAvailabilityDate() {
		return contentAvailabilityDate;
	}

	public void setContentAvailabilityDate(String contentAvailabilityDate) {
		this.contentAvailabilityDate = contentAvailabilityDate;
	}

	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
		@Override
		public Offer createFromParcel(Parcel in) {
			return new Offer(in);
		}

		@Override
		public Offer[] newArray(int size) {
			return new Offer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The positions in this array fix the indexes the Parcel constructor reads. A new string
		// field has to be added at the same index on both sides, and the constructor's array size
		// raised to match.
		String[] stringArray = { this.sku, this.technicolorId,
				this.contentType, this.acquisitionType, this.definition,
				this.releaseType, this.contentAvailabilityDate };
		dest.writeStringArray(stringArray);
		dest.writeParcelable(this.originalPrice, 0);
		dest.writeParcelable(this.purchasePrice, 0);
	}
}
