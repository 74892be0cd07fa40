/*
 * Holds a session identifier in a payload named "event"; setSid keeps the field and the shared
 * value map in step.
 */
package app.analytics.model;

public class SessionEvent extends Payload {
    private String sid;

    public SessionEvent() {
        this(null);
    }

    public void setSid(String sid) {
        this.sid = sid;
        putValue("sid", sid, null);
    }

    public String getSid() {
        return sid;
    }

    public SessionEvent(SessionEvent other) {
        super("event");
        if (other != null) {
            setSid(other.getSid());
        } else {
            // Assigned directly, so a null source leaves the value map empty.
            this.sid = "";
        }
    }
}
