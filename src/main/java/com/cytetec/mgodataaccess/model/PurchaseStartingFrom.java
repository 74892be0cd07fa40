/*
 * Pairs a SKU with a Price, parcelling the SKU as a one-element string array followed by the
 * Price. equals compares both fields null-safely.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseStartingFrom implements Parcelable {
	private String sku;
	private Price purchasePrice;

	public PurchaseStartingFrom() {

	}

	/**
	 * readStringArray needs an array whose length matches the one written, so the size of 1 here
	 * must match the single-element array in writeToParcel.
	 */
	public PurchaseStartingFrom(Parcel p) {
		String[] stringArray = new String[1];
		p.readStringArray(stringArray);

		sku = stringArray[0];

		purchasePrice = (Price) p.readParcelable(Price.class.getClassLoader());
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public Price getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(Price purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
	
	/**
	 * The same reference is equal at once. Otherwise the other object must be a
	 * PurchaseStartingFrom whose SKU and then price match, where null matches only null; the price
	 * check is skipped once the SKUs differ.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if(this == o) {
			result = true;
		} else if(o instanceof PurchaseStartingFrom) {
			PurchaseStartingFrom toCompareTo = (PurchaseStartingFrom) o;
			boolean localEquals = false;
			
			if(this.sku == null) {
				if(toCompareTo.getSku() == null) {
					localEquals = true;
				}
			} else {
				if(this.sku.equals(toCompareTo.getSku())) {
					localEquals = true;
				}
			}
			
			if(!localEquals) {
				result = localEquals;
			} else {
				localEquals = false;
				if(this.purchasePrice == null) {
					if(toCompareTo.getPurchasePrice() == null) {
						localEquals = true;
					}
				} else {
					if(this.purchasePrice.equals(toCompareTo.getPurchasePrice())) {
						localEquals = true;
					}
				}
				
				result = localEquals;
			}
		}
		
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] { sku });

		out.writeParcelable(purchasePrice, 0);
	}

	public static final Parcelable.Creator<PurchaseStartingFrom> CREATOR = new PurchaseStartingFromCreator();
}
