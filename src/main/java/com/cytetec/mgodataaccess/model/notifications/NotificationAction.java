/*
 * Pair of a type string and a URL string, mapped from the JSON keys type and url by Gson and moved
 * through Android parcels as two strings. Equality and hashing cover both fields with null-safe
 * checks.
 */
package com.cytetec.mgodataaccess.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationAction implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;


    public NotificationAction() {
    }

    public NotificationAction(String type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Reads type then url, the order writeToParcel writes them; there is no base class state to
     * read first.
     */
    public NotificationAction(Parcel parcel) {
        this.type = parcel.readString();
        this.url = parcel.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Two actions are equal when both fields match, with null matching null; subclass instances
     * can pass the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NotificationAction)) return false;
        NotificationAction other = (NotificationAction) obj;
        if (this.type == null ? other.type != null : !this.type.equals(other.type)) return false;
        if (this.url == null ? other.url != null : !this.url.equals(other.url)) return false;
        return true;
    }

    /**
     * Starts from 7 and folds in type then url with factor 31; with both fields null the steps
     * give 31*7 = 217, then 31*217 = 6727.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (type == null ? 0 : type.hashCode());
        hash = 31 * hash + (url == null ? 0 : url.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "NotificationAction {"
                + "type='" + type + '\''
                + ", url='" + url + '\''
                + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused, so the flag MgoNotification passes here has no effect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<NotificationAction> CREATOR = new Parcelable.Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel source) {
            return new NotificationAction(source);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };
}
