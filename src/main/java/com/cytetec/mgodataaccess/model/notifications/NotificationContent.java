package com.cytetec.mgodataaccess.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <h1>NotificationContent</h1>
 * <p>
 * Stores notification content.
 */
public class NotificationContent implements Parcelable {

    /**
     * Neither value constructor sets messageId, so it stays 0 unless setMessageId or the parcel
     * constructor assigns it.
     */
    private int messageId;
    
    /**
     * Title
     */
    private String title;
    
    /**
     * CampaignId
     */
    private int campaignId;
    
    /**
     * Summary
     */
    private String summary;
    
    /**
     * Message
     */
    private String message;
    
    /**
     * Template
     */
    private String template;
    
    /**
     * DateSent
     */
    private String dateSent;
    
    /**
     * Action
     */
    private NotificationAction action;

    public NotificationContent() {
    }

    /**
     * Creates a new NotificationContent providing the required properties.
     *
     * @param title      the title
     * @param campaignId campaignId
     * @param summary    the summary
     * @param message    the message
     * @param template   the template
     * @param dateSent   the dateSent
     */
    public NotificationContent(String title, Integer campaignId, String summary,
                               String message, String template, String dateSent) {
        // campaignId arrives as an Integer and is unboxed into the int field, so passing null
        // throws NullPointerException.
        this.title = title;
        this.campaignId = campaignId;
        this.summary = summary;
        this.message = message;
        this.template = template;
        this.dateSent = dateSent;
        this.action = null;

    }

    /**
     * Instantiates a new NotificationContent providing the required properties.
     *
     * @param title      the title
     * @param campaignId campaignId
     * @param summary    the summary
     * @param message    the message
     * @param template   the template
     * @param dateSent   the dateSent
     * @param action     the action
     */
    public NotificationContent(String title, Integer campaignId, String summary, String message, String template, String dateSent, NotificationAction action) {
        this.title = title;
        this.campaignId = campaignId;
        this.summary = summary;
        this.message = message;
        this.template = template;
        this.dateSent = dateSent;
        this.action = action;
    }

    /**
     * Instantiates a new NotificationContent providing the required properties.
     *
     * @param parcel the parcel
     */
    public NotificationContent(Parcel parcel) {
        // The read order must match writeToParcel exactly: messageId, campaignId, the five
        // strings, then action. Reordering either side shifts every later field.
        messageId = parcel.readInt();
        campaignId = parcel.readInt();
        title = parcel.readString();
        summary = parcel.readString();
        message = parcel.readString();
        template = parcel.readString();
        dateSent = parcel.readString();
        // NotificationAction's class loader is needed to rebuild the nested Parcelable. A null
        // action that was written reads back as null.
        action = parcel.readParcelable(NotificationAction.class.getClassLoader());

    }

    /**
     * Returns the title property
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title property
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the message property
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the message property
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the campaignId property
     */
    public int getCampaignId() {
        return campaignId;
    }

    /**
     * Sets the campaignId property
     */
    public void setCampaignId(Integer campaignId) {
        // Unboxes into the int field, so a null argument throws NullPointerException. An int
        // argument binds to the int overload instead.
        this.campaignId = campaignId;
    }


    /**
     * Returns the summary property
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Sets the summary property
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the template property
     */
    public String getTemplate() {
        return template;
    }

    /**
     * Sets template property
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns  dateSent property
     */
    public String getDateSent() {
        return dateSent;
    }

    /**
     * Sets dateSent property
     */
    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    /**
     * Returns  action property
     */
    public NotificationAction getAction() {
        return action;
    }

    /**
     * Sets action property
     */
    public void setAction(NotificationAction action) {
        this.action = action;
    }

    /**
     * Returns messageId property
     */
    public int getMessageId() {
        return messageId;
    }


    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Overload of the Integer setter. Callers passing a primitive int land here and cannot hit a
     * null unboxing.
     */
    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Android rebuilds instances through this CREATOR via the Parcel constructor. The field name
     * and static modifier are required for unparcelling.
     */
    public static final Parcelable.Creator<NotificationContent> CREATOR = new Parcelable.Creator<NotificationContent>() {
        public NotificationContent createFromParcel(Parcel in) {
            return new NotificationContent(in);
        }

        public NotificationContent[] newArray(int size) {
            return new NotificationContent[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(messageId);
        dest.writeInt(campaignId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(message);
        dest.writeString(template);
        dest.writeString(dateSent);
        // Stays last, paired with readParcelable in the Parcel constructor. The class name is
        // written with the value, and null is accepted.
        dest.writeParcelable(action, PARCELABLE_WRITE_RETURN_VALUE);

    }

    /**
     * Gives identity-based hashes, so two instances with equal fields usually hash differently.
     * equals is not overridden either.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * message is not included, so the message body never appears in this output.
     */
    public String toString(){
        return String.format("{ messageId: %s, campaignId: %s, title: %s, summary: %s, template: %s, dateSent: %s, action: %s }",
                messageId, campaignId, title, summary, template, dateSent, action);
    }
}
