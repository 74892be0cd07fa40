package com.cytetec.mgodataaccess.model.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;

/**
 * Item of a media list; no member is read yet, it is only carried and parcelled.
 */
public class MediaListItemInfo extends BaseMgoObject {
    public MediaListItemInfo() {
    }

    public MediaListItemInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MediaListItemInfo> CREATOR = new Parcelable.Creator<MediaListItemInfo>() {
        public MediaListItemInfo createFromParcel(Parcel in) {
            return new MediaListItemInfo(in);
        }

        public MediaListItemInfo[] newArray(int size) {
            return new MediaListItemInfo[size];
        }
    };
}
