package com.cytetec.mgodataaccess.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A title stored on the device: its identity, files, download queue ids and progress.
 */
public interface ILocalDetails {
    /**
     * State of a local download; parcelled by its name.
     */
    enum Status implements Parcelable {
        NONE, DOWNLOADING, DOWNLOADED, CORRUPTED;

        public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
            public Status createFromParcel(Parcel in) {
                return Status.valueOf(in.readString());
            }

            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    String getContentId();

    String getContentType();

    String getSeriesId();

    String getTitle();

    String getSourceDir();

    int getDownloadPercentage();

    long getVideoQueueId();

    long getAudioQueueId();
}
