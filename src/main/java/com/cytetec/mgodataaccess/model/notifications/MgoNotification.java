/*
 * Notification model with an int id, text fields and an optional NotificationAction, passed
 * through Android parcels after the base class state. Equality and hashing rest on id, campaignId
 * and title only, with null-safe string comparison.
 */
package com.cytetec.mgodataaccess.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;

public class MgoNotification extends BaseMgoObject implements Parcelable {

    /**
     * Keeps info only when the no-argument constructor is used; the other constructors overwrite
     * it with their argument, even when that argument is null.
     */
    private String template = "info";
    private NotificationAction action = null;
    private int id;
    private String title;
    private String campaignId;
    private String summary;
    private String message;
    private String contentUrl;
    private String dateSent;

    public MgoNotification() {
    }

    /**
     * Read order must stay identical to writeToParcel: base state, id, seven strings ending with
     * dateSent, then action.
     */
    public MgoNotification(Parcel src) {
        super(src);
        this.id = src.readInt();
        this.title = src.readString();
        this.campaignId = src.readString();
        this.summary = src.readString();
        this.message = src.readString();
        this.contentUrl = src.readString();
        this.template = src.readString();
        this.dateSent = src.readString();
        // A null action written by writeParcelable comes back as null; otherwise it is rebuilt
        // through NotificationAction's CREATOR, found with that class's loader.
        this.action = src.readParcelable(NotificationAction.class.getClassLoader());
    }

    /**
     * Delegates with a null action. The id is unboxed, so a null id throws NullPointerException.
     */
    public MgoNotification(Integer id, String title, String campaignId, String summary, String message, String contentUrl, String template, String dateSent) {
        this(id, title, campaignId, summary, message, contentUrl, template, dateSent, null);
    }

    public MgoNotification(Integer id, String title, String campaignId, String summary, String message, String contentUrl, String template, String dateSent, NotificationAction action) {
        this.id = id;
        this.title = title;
        this.campaignId = campaignId;
        this.summary = summary;
        this.message = message;
        this.contentUrl = contentUrl;
        this.template = template;
        this.dateSent = dateSent;
        this.action = action;
    }

    /**
     * Any subclass instance can pass the instanceof check; campaignId and title are compared
     * null-safely, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MgoNotification)) return false;
        MgoNotification other = (MgoNotification) obj;
        if (this.campaignId == null ? other.campaignId != null : !this.campaignId.equals(other.campaignId)) return false;
        if (this.id != other.id) return false;
        if (this.title == null ? other.title != null : !this.title.equals(other.title)) return false;
        return true;
    }

    /**
     * Folds id, title and campaignId with factor 31 from a zero seed; id 5 with both strings null
     * gives 5, then 155, then 4805.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash = 31 * hash + id;
        hash = 31 * hash + (title == null ? 0 : title.hashCode());
        hash = 31 * hash + (campaignId == null ? 0 : campaignId.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        // Prints every field, including the action through its own toString, or null when there is
        // none.
        return "MgoNotification {id=" + id + ", title='" + title + "', campaignId='" + campaignId + "', summary='" + summary + "', message='" + message + "', contentUrl='" + contentUrl + "', template='" + template + "', dateSent='" + dateSent + "', action='" + action + "'}";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDateSent() {
        return dateSent;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public NotificationAction getAction() {
        return action;
    }

    public void setAction(NotificationAction action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes in the order the Parcel constructor reads: id, then title through dateSent, with
        // action last.
        dest.writeInt(getId());
        dest.writeString(getTitle());
        dest.writeString(getCampaignId());
        dest.writeString(getSummary());
        dest.writeString(getMessage());
        dest.writeString(getContentUrl());
        dest.writeString(getTemplate());
        dest.writeString(getDateSent());
        // The flag is handed on to NotificationAction.writeToParcel, which ignores its flags
        // argument.
        dest.writeParcelable(getAction(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator<MgoNotification> CREATOR = new Creator<MgoNotification>() {
        public MgoNotification createFromParcel(Parcel src) {
            return new MgoNotification(src);
        }

        public MgoNotification[] newArray(int size) {
            return new MgoNotification[size];
        }
    };
}
