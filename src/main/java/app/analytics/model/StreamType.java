/*
 * Carries a stream type string as a payload named "stream", the same name StreamMetrics uses;
 * setType mirrors the value into the map.
 */
package app.analytics.model;

public class StreamType extends Payload {
    private String type;

    public StreamType() {
        this(null);
    }

    public void setType(String type) {
        this.type = type;
        putValue("type", type, null);
    }

    public String getType() {
        return type;
    }

    public StreamType(StreamType other) {
        super("stream");
        if (other != null) {
            setType(other.getType());
        } else {
            this.type = "";
        }
    }
}
