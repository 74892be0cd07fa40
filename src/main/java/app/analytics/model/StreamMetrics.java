/*
 * Records playback stream figures under the payload name "stream". Each setter stores its number
 * in a field and also puts it, boxed, in the shared value map. Getters read the fields, while the
 * map carries the values that go out with the payload.
 */
package app.analytics.model;

/**
 * Values: {@code bitrate(long)}, {@code dropped_frames(long)}, {@code fps(double)}, {@code startup_time(long)}.
 */
public class StreamMetrics extends Payload {
    private long   bitrate;

    private double fps;

    private long   droppedFrames;

    private long   startupTime;

    /**
     * Plain public flag: the copy constructor copies it, but it is never put in the value map.
     */
    public boolean enabled;

    public StreamMetrics() {
        this(null);
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
        putValue("bitrate", bitrate, null);
    }

    public void setDroppedFrames(long droppedFrames) {
        this.droppedFrames = droppedFrames;
        putValue("dropped_frames", droppedFrames, null);
    }

    public long getBitrate() {
        return bitrate;
    }

    public long getDroppedFrames() {
        return droppedFrames;
    }

    public double getFps() {
        return fps;
    }

    public long getStartupTime() {
        return startupTime;
    }

    public StreamMetrics(StreamMetrics other) {
        super("stream");
        if (other != null) {
            setBitrate(other.getBitrate());
            setFps(other.getFps());
            setDroppedFrames(other.getDroppedFrames());
            setStartupTime(other.getStartupTime());
            enabled = other.enabled;
        } else {
            this.bitrate = 0;
            this.fps = 0.0;
            this.droppedFrames = 0;
            this.startupTime = 0;
            enabled = false;
        }
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
        putValue("startup_time", startupTime, null);
    }

    public void setFps(double fps) {
        this.fps = fps;
        putValue("fps", fps, null);
    }
}
