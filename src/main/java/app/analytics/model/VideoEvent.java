/*
 * Describes one video playback event as a payload named "event", the name SessionEvent also uses.
 * Setters write each property to its field and to the value map. The copy constructor runs all
 * seven setters, so a copy's map holds every key, while a copy from null sets the fields only and
 * leaves the map empty.
 */
package app.analytics.model;

/**
 * {@code type}: <br>
 * ‘aa_start’, ‘aa_ad_start’, ‘start’, ‘resume’, <br>
 * ‘chapter_start’, ‘chapter_complete’, ‘chapter_skip’, <br>
 * ‘play’, ‘pause’, ‘stall’, ‘buffer’, <br>
 * ‘bitrate_change’, ‘error’, <br>
 * ‘complete’, ‘skip’, ‘end’.
 */
public class VideoEvent extends Payload {
    /**
     * Lists the type names from the class comment. setType takes a plain String, so this class
     * does not check a type against these constants; EventType.play.name() gives "play".
     */
    public enum EventType {
        aa_start,
        aa_ad_start,
        start,
        resume,
        chapter_start,
        chapter_complete,
        chapter_skip,
        play,
        pause,
        stall,
        buffer,
        bitrate_change,
        error,
        complete,
        skip,
        end
    }

    private String id;

    private long   duration;

    private double playhead;

    private String source;

    private String type;

    private long   qos;

    private long   ts;

    public VideoEvent(VideoEvent other) {
        super("event");
        if (other != null) {
            setType(other.getType());
            setDuration(other.getDuration());
            setPlayhead(other.getPlayhead());
            setId(other.getId());
            setSource(other.getSource());
            setQos(other.getQos());
            setTs(other.getTs());
        } else {
            this.type = "";
            this.duration = 0;
            this.playhead = 0.0;
            this.id = "";
            this.source = "";
            // Unlike the other numbers, qos starts at -1 rather than 0 when there is no source.
            this.qos = -1;
            this.ts = 0;
        }
    }

    /**
     * Primitive arguments are autoboxed when stored, so the map holds a Long for duration, qos and
     * ts, and a Double for playhead, such as 12.5.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        putValue("duration", duration, null);
    }

    public void setSource(String source) {
        this.source = source;
        putValue("source", source, null);
    }

    public void setType(String type) {
        this.type = type;
        putValue("type", type, null);
    }

    public String getId() {
        return id;
    }

    public double getPlayhead() {
        return playhead;
    }

    public long getQos() {
        return qos;
    }

    public String getSource() {
        return source;
    }

    public long getTs() {
        return ts;
    }

    public String getType() {
        return type;
    }

    public void setPlayhead(double playhead) {
        this.playhead = playhead;
        putValue("playhead", playhead, null);
    }

    public void setQos(long qos) {
        this.qos = qos;
        putValue("prev_ts", qos, null);
    }

    public long getDuration() {
        return duration;
    }

    public void setTs(long ts) {
        this.ts = ts;
        putValue("ts", ts, null);
    }

    public void setId(String id) {
        this.id = id;
        putValue("id", id, null);
    }
}
