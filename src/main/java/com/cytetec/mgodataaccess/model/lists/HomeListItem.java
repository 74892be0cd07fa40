/*
 * Parcelable model for one home list entry: six text fields and two flags. In parcel form the
 * flags are packed into one boolean array and the texts into one string array, and the Parcel
 * constructor and writeToParcel share the same fixed positions.
 */
package com.cytetec.mgodataaccess.model.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;

public class HomeListItem extends BaseMgoObject implements Parcelable{
	// MEMBERS /////////////////////////////////////////////////////////////////
	private String title;
	private String id;
	private String listType;
	private String queryString;
	private boolean isPlussable;
	private boolean isRemovable;
	private String template;
	private String description;
	
	// GETTERS AND SETTERS /////////////////////////////////////////////////////
	public String getTitle() {return this.title;}
	public String getId() {return this.id;}
	public String getListType() {return this.listType;}
	public String getQueryString() {return this.queryString;}
	public boolean isPlussable() {return this.isPlussable;}
	public boolean isRemovable() {return this.isRemovable;}
	public String getTemplate() {return this.template;	}
	public String getDescription() {return this.description;}
	public void setTitle(String title) {this.title = title;}
	public void setId(String id) {this.id = id;}
	public void setListType(String listType) {this.listType = listType;}
	public void setQueryString(String queryString) {this.queryString = queryString;}
	public void setPlussable(boolean isPlussable) {this.isPlussable = isPlussable;}
	public void setRemovable(boolean isRemovable) {this.isRemovable = isRemovable;}
	public void setTemplate(String template) {this.template = template;}
	public void setDescription(String description) {this.description = description;}

	// PARCELABLE //////////////////////////////////////////////////////////////
	public HomeListItem(){}
	
	/**
	 * Base state is read first because writeToParcel writes it first.
	 */
	public HomeListItem(Parcel source){
		super(source);
		// The sizes must match the lengths writeToParcel writes, 2 and 6. Parcel's array readers
		// throw when the stored length differs, so adding a field means growing the arrays on both
		// sides.
		boolean[] booleans = new boolean[2];
		String[] strings = new String[6];
		source.readBooleanArray(booleans);
		this.isPlussable =booleans[0];
		this.isRemovable = booleans[1];
		// Index order is title, id, listType, queryString, template, description; for example
		// strings[3] holds queryString because it is the fourth entry written.
		source.readStringArray(strings);
		this.title = strings[0];
		this.id = strings[1];
		this.listType = strings[2];
		this.queryString = strings[3];
		this.template = strings[4];
		this.description = strings[5];
	}
	
	public static final Parcelable.Creator<HomeListItem> CREATOR = new Parcelable.Creator<HomeListItem>() {
		@Override
		public HomeListItem createFromParcel(Parcel source) {
			return new HomeListItem(source);
		}

		@Override
		public HomeListItem[] newArray(int size) {
			return new HomeListItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Flags go before the strings, matching the read order; a null string element comes back
		// as null.
		dest.writeBooleanArray(new boolean[]{this.isPlussable, this.isRemovable});
		dest.writeStringArray(new String[]{this.title, this.id, this.listType, this.queryString, this.template, this.description});
	}
}
