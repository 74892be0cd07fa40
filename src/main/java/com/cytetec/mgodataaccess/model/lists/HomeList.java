/*
 * Model holding a list of home list entries plus a list type enum, moved through Android parcels
 * after the base class state. The Gson name lists maps the JSON array onto the entries field.
 */
package com.cytetec.mgodataaccess.model.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cytetec.mgodataaccess.model.BaseMgoObject;
import com.cytetec.mgodataaccess.model.enums.ListServiceListType;

import java.util.ArrayList;

public class HomeList extends BaseMgoObject {
	// MEMBERS /////////////////////////////////////////////////////////////////
	@SerializedName("lists") private ArrayList<HomeListItem> mLists = new ArrayList<HomeListItem>();
	private ListServiceListType mListType;
	
	// PARCELABLE //////////////////////////////////////////////////////////////
	public HomeList(){}
	
	/**
	 * Reads in the exact order writeToParcel writes: base fields through super first, then the
	 * entries, then the enum. Any change to one side must be mirrored in the other.
	 */
	public HomeList(Parcel in){
		super(in);
		// A null list written by writeList comes back as null here, not as an empty list.
		this.mLists = in.readArrayList(HomeListItem.class.getClassLoader());
		this.mListType = (ListServiceListType) in.readSerializable();
	}
	
	public static final Parcelable.Creator<HomeList> CREATOR = new Parcelable.Creator<HomeList>() {
		@Override
		public HomeList createFromParcel(Parcel source) {
			return new HomeList(source);
		}

		@Override
		public HomeList[] newArray(int size) {
			return new HomeList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.mLists);
		dest.writeSerializable(this.mListType);	
	}
	
	// GETTERS AND SETTERS /////////////////////////////////////////////////////
	public void setLists(ArrayList<HomeListItem> mLists) {this.mLists = mLists;}
	public ArrayList<HomeListItem> getLists() {return this.mLists;}
	public ListServiceListType getListType() {return mListType;}
	public void setListType(ListServiceListType mListType) {this.mListType = mListType;}
}
