/*
 * Holds a price, SKU and content name that Gson fills from the JSON keys price, sku and
 * contentName. It moves price and SKU through a Parcel after BaseMgoObject's own fields.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseItem extends BaseMgoObject implements Parcelable, Serializable {

    @SerializedName("price")
    private double mPrice;

    @SerializedName("sku")
    private String mSku;
    
    @SerializedName("contentName")
    private String mContentName;

    public PurchaseItem() {
    }

    /**
     * Reads after the base fields in the same order writeToParcel writes them: price, then SKU.
     * The content name is not parcelled and comes back null.
     */
    public PurchaseItem(Parcel parcel) {
        super(parcel);
        mPrice = parcel.readDouble();
        mSku = parcel.readString();
    }

    public PurchaseItem(double price, String sku) {
        this.mPrice = price;
        this.mSku = sku;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeDouble(mPrice);
        out.writeString(mSku);
    }

    public static final Parcelable.Creator<PurchaseItem> CREATOR = new PurchaseItemCreator();

}
