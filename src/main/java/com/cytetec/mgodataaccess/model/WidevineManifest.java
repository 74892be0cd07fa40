/*
 * Describes a manifest built from the JSON keys header, url, layers and totalSize, and passes it
 * between components through a Parcel. After the superclass handles the base fields, the Parcel
 * constructor reads header, url, layers and size in the same order writeToParcel writes them, so
 * both methods must change together.
 */
package com.cytetec.mgodataaccess.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WidevineManifest extends BaseMgoObject{
    @SerializedName("header")
    private WidevineHeader mWidevineHeader;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("layers")
    private ArrayList<WidevineLayer> mLayers;
    /**
     * A primitive, so it stays 0 when the JSON has no totalSize key.
     */
    @SerializedName("totalSize")
    private long mTotalSize;

    public WidevineManifest() {
        //empty ctor
    }

    public WidevineManifest(Parcel in) {
        super(in);
        // Passes the header's class loader so its own CREATOR can be found while the nested object
        // is read.
        mWidevineHeader = in.readParcelable(WidevineHeader.class.getClassLoader());
        mUrl = in.readString();
        mLayers = new ArrayList<WidevineLayer>();
        mLayers = in.readArrayList(WidevineLayer.class.getClassLoader());
        mTotalSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the header's class name and contents, or a null marker, and passes the flags
        // through.
        dest.writeParcelable(mWidevineHeader, flags);
        dest.writeString(mUrl);
        dest.writeList(mLayers);
        dest.writeLong(mTotalSize);
    }

    public WidevineHeader getWidevineHeader() {
        return mWidevineHeader;
    }

    public void setWidevineHeader(WidevineHeader widevineHeader) {
        mWidevineHeader = widevineHeader;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public ArrayList<WidevineLayer> getLayers() {
        return mLayers;
    }

    public void setLayers(ArrayList<WidevineLayer> layers) {
        mLayers = layers;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public static final Parcelable.Creator<WidevineManifest> CREATOR = new Parcelable.Creator<WidevineManifest>() {
        public WidevineManifest createFromParcel(Parcel in) {
            return new WidevineManifest(in);
        }

        public WidevineManifest[] newArray(int size) {
            return new WidevineManifest[size];
        }
    };
}
