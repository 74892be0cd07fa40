/*
 * Holds two user identifiers in a payload named "cuser". Each setter writes both its field and a
 * dotted map key such as "userId.id".
 */
package app.analytics.model;

public class UserIdentity extends Payload {
    private String userId;

    private String puuid;

    public UserIdentity() {
        this(null);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        putValue("userId.id", userId, null);
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
        putValue("puuid.id", puuid, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getPuuid() {
        return puuid;
    }

    public UserIdentity(UserIdentity other) {
        super("cuser");
        if (other != null) {
            setUserId(other.getUserId());
            setPuuid(other.getPuuid());
        } else {
            // Empty strings go only into the fields; the value map stays empty until setUserId or
            // setPuuid is called.
            this.userId = "";
            this.puuid = "";
        }
    }
}
