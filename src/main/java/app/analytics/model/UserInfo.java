/*
 * Keeps three user identifiers for a payload named "user". Each setter assigns its field and puts
 * the same string in the value map under a matching key.
 */
package app.analytics.model;

public class UserInfo extends Payload {
    private String aid;

    private String mid;

    private String id;

    public UserInfo() {
        this(null);
    }

    public void setAid(String aid) {
        this.aid = aid;
        putValue("aid", aid, null);
    }

    public void setMid(String mid) {
        this.mid = mid;
        putValue("mid", mid, null);
    }

    public void setId(String id) {
        this.id = id;
        putValue("id", id, null);
    }

    public String getMid() {
        return mid;
    }

    public String getId() {
        return id;
    }

    public UserInfo(UserInfo other) {
        super("user");
        // Copying goes through the setters, so the new map holds all three keys even when the
        // source's values are null.
        if (other != null) {
            setId(other.getId());
            setAid(other.getAid());
            setMid(other.getMid());
        } else {
            this.id = "";
            this.aid = "";
            this.mid = "";
        }
    }

    public String getAid() {
        return aid;
    }
}
