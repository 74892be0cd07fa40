/*
 * Holds a price and SKU, plus a content name, under the JSON keys price, sku and contentName. The
 * no-argument constructor leaves price at 0.0 and sku null; the two-argument one sets both fields.
 */
package com.brabelio.fandangonow.android.data.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseItem extends BaseObject {
    @SerializedName("price")
    private double mPrice;

    @SerializedName("sku")
    private String mSku;

    @SerializedName("contentName")
    private String mContentName;

    /**
     * contentName has no accessor here, so it is filled only from JSON.
     */
    public PurchaseItem() {
    }

    public double getPrice() {
        return mPrice;
    }

    public String getSku() {
        return mSku;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    /**
     * Leaves mContentName null.
     */
    public PurchaseItem(double price, String sku) {
        mPrice = price;
        mSku = sku;
    }

}
