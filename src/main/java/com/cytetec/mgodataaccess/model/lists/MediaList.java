/*
 * One page of a media list: the items on that page, list metadata and paging counters, carried
 * through Android parcels. For the endless hit list interface it reports the full total count
 * together with this page's items, so the hit count can exceed the number of items held.
 */
package com.cytetec.mgodataaccess.model.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;
import com.cytetec.mgodataaccess.model.IEndlessHitListPartialResult;

import java.util.ArrayList;
import java.util.List;

public class MediaList extends BaseMgoObject implements IEndlessHitListPartialResult<MediaListItemInfo> {
	
	private ArrayList<MediaListItemInfo> items;
	private String id;
	private String title;
	private String template;
	private String description;
	private int totalCount;
	private int pageCount;
	private int pageNumber;
	private String listType;
	private boolean isPlussable;
	private boolean isRemovable;
	
	public MediaList() {}
	
	/**
	 * Fields are read in the same sequence writeToParcel writes them, base state first; the items
	 * list is built fresh and filled through the item CREATOR.
	 */
	public MediaList(Parcel source) {
        super(source);
        items = new ArrayList<MediaListItemInfo>();
        source.readTypedList(items, MediaListItemInfo.CREATOR);
        id = source.readString();
        title = source.readString();
        template = source.readString();
        description = source.readString();
        totalCount = source.readInt();
        pageCount = source.readInt();
        pageNumber = source.readInt();
        listType = source.readString();
        // Both flags travel in one two-element array, plussable at index 0 and removable at index
        // 1; a stored length other than 2 makes the read throw.
        boolean[] booleans = new boolean[2];
        source.readBooleanArray(booleans);
        isPlussable = booleans[0];
        isRemovable = booleans[1];
    }
	
	public static final Parcelable.Creator<MediaList> CREATOR = new Parcelable.Creator<MediaList>() {
        @Override
        public MediaList createFromParcel(Parcel source) {
            return new MediaList(source);
        }

        @Override
        public MediaList[] newArray(int size) {
            return new MediaList[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the items without class names, so the reader must use the matching
        // MediaListItemInfo CREATOR, as the Parcel constructor does.
        dest.writeTypedList(items);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(template);
        dest.writeString(description);
        dest.writeInt(totalCount);
        dest.writeInt(pageCount);
        dest.writeInt(pageNumber);
        dest.writeString(listType);
        dest.writeBooleanArray(new boolean[]{isPlussable, isRemovable});
    }

	public ArrayList<MediaListItemInfo> getItems() {return items;}
	public String getId() {return id;}
	public String getTitle() {return title;}
	public String getTemplate() {return template;}
	public String getDescription() {return description;}
	public int getTotalCount() {return totalCount;}
	public int getPageCount() {return pageCount;}
	public int getPageNumber() {return pageNumber;}
	public String getListType() {return listType;}
	public boolean isPlussable() {return isPlussable;}
	public boolean isRemovable() {return isRemovable;}
	public void setItems(ArrayList<MediaListItemInfo> items) {this.items = items;}
	public void setId(String id) {this.id = id;}
	public void setTitle(String title) {this.title = title;}
	public void setTemplate(String template) {this.template = template;}
	public void setDescription(String description) {this.description = description;}
	public void setTotalCount(int totalCount) {this.totalCount = totalCount;}
	public void setPageCount(int pageCount) {this.pageCount = pageCount;}
	public void setPageNumber(int pageNumber) {this.pageNumber = pageNumber;}
	public void setListType(String listType) {this.listType = listType;}
	public void setPlussable(boolean isPlussable) {this.isPlussable = isPlussable;}
	public void setRemovable(boolean isRemovable) {this.isRemovable = isRemovable;}

	/**
	 * Reports totalCount, not the size of items: a page holding 20 items out of 150 gives 150
	 * here.
	 */
	@Override
	public int getHitCount() {
		return totalCount;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned list or through
	 * setItems show up in later calls.
	 */
	@Override
	public List<MediaListItemInfo> getHits() {
		return items;
	}
}
