/*
 * Notification message record with two ids, a title, a nested NotificationContent and text fields
 * for delivery, scheduling and user details. It round-trips through Android parcels field by field
 * after the base class state. Equality and hashing use only messageId, campaignId and title, so
 * records that share those three values count as equal whatever their content.
 */
package com.cytetec.mgodataaccess.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetec.mgodataaccess.model.BaseMgoObject;

public class MessageContentResponse  extends BaseMgoObject implements Parcelable {

    private int messageId;
    private int campaignId;
    private String title;
    private NotificationContent content;
    private String deliveryStatus;
    private String userType;
    private String scheduledDate;
    private String priority;
    private String userMode;
    private String uvRights;
    private int disabled;
    private String provider;
    private String dateSent;

    public MessageContentResponse() {
    }

    /**
     * Copies each argument into its field as given; the base class is built through its
     * no-argument constructor.
     */
    public MessageContentResponse(int messageId, int campaignId, String title, NotificationContent content, String deliveryStatus, String userType, String scheduledDate, String priority, String userMode, String uvRights, int disabled, String provider, String dateSent) {
        this.messageId = messageId;
        this.campaignId = campaignId;
        this.title = title;
        this.content = content;
        this.deliveryStatus = deliveryStatus;
        this.userType = userType;
        this.scheduledDate = scheduledDate;
        this.priority = priority;
        this.userMode = userMode;
        this.uvRights = uvRights;
        this.disabled = disabled;
        this.provider = provider;
        this.dateSent = dateSent;
    }

    /**
     * Reads every field in the order writeToParcel writes it: the two int ids, then title, then
     * content, and so on down to dateSent. Changing the order on either side shifts every later
     * value.
     */
    public MessageContentResponse(Parcel src) {
        super(src);
        this.messageId = src.readInt();
        this.campaignId = src.readInt();
        this.title = src.readString();
        // readParcelable reads the class name that writeParcelable stored and resolves it through
        // NotificationContent's class loader; a null content written earlier comes back as null.
        this.content = src.readParcelable(NotificationContent.class.getClassLoader());
        this.deliveryStatus = src.readString();
        this.userType = src.readString();
        this.scheduledDate = src.readString();
        this.priority = src.readString();
        this.userMode = src.readString();
        this.uvRights = src.readString();
        this.disabled = src.readInt();
        this.provider = src.readString();
        this.dateSent = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(getMessageId());
        dest.writeInt(getCampaignId());
        dest.writeString(getTitle());
        // PARCELABLE_WRITE_RETURN_VALUE is passed on to the content's own writeToParcel as its
        // flags.
        dest.writeParcelable(getContent(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(getDeliveryStatus());
        dest.writeString(getUserType());
        dest.writeString(getScheduledDate());
        dest.writeString(getPriority());
        dest.writeString(getUserMode());
        dest.writeString(getUvRights());
        dest.writeInt(getDisabled());
        dest.writeString(getProvider());
        dest.writeString(getDateSent());
    }


    public static final Parcelable.Creator<MessageContentResponse> CREATOR = new Parcelable.Creator<MessageContentResponse>() {
        public MessageContentResponse createFromParcel(Parcel src) {
            return new MessageContentResponse(src);
        }

        public MessageContentResponse[] newArray(int size) {
            return new MessageContentResponse[size];
        }
    };


    /**
     * Any subclass instance can pass the instanceof check; the two ints are compared directly and
     * title null-safely, so two null titles match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MessageContentResponse)) return false;
        MessageContentResponse other = (MessageContentResponse) obj;
        if (this.campaignId != other.campaignId) return false;
        if (this.messageId != other.messageId) return false;
        if (this.title == null ? other.title != null : !this.title.equals(other.title)) return false;
        return true;
    }

    /**
     * Folds messageId, title and campaignId in that order with factor 31. For messageId 1, a null
     * title and campaignId 2 the steps give 1, then 31, then 31*31+2 = 963. It uses the same three
     * fields as equals, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash = 31 * hash + messageId;
        hash = 31 * hash + (title == null ? 0 : title.hashCode());
        hash = 31 * hash + campaignId;
        return hash;
    }

    @Override
    public String toString() {
        // Shows only five fields; the others, such as deliveryStatus, are left out.
        return String.format("{messageId: %s, campaignId: %s, title: %s, content: %s, provider: %s]", messageId, campaignId, title, content, provider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int field is boxed on return, so this never yields null.
     */
    public Integer getMessageId() {
        return messageId;
    }

    /**
     * Unboxes into the int field, so a null argument throws NullPointerException.
     */
    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    /**
     * Same unboxing rule: a null argument throws NullPointerException.
     */
    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NotificationContent getContent() {
        return content;
    }

    public void setContent(NotificationContent content) {
        this.content = content;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Sets userType despite the underscore in its name; getUserType reads the same field.
     */
    public void setUser_type(String userType) {
        this.userType = userType;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getUserMode() {
        return userMode;
    }

    public void setUserMode(String userMode) {
        this.userMode = userMode;
    }

    public String getUvRights() {
        return uvRights;
    }

    /**
     * Sets uvRights; getUvRights returns the same value.
     */
    public void setUv_rights(String uvRights) {
        this.uvRights = uvRights;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDateSent() {
        return dateSent;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }
}
