// Stand-in for Adobe Media's MediaHeartbeat (MediaSDK is not served), keeping the obfuscated names its caller uses:
// tracking calls go to the device log and nothing is sent.
package com.adobe.primetime.va.simple;

import android.util.Log;

import java.util.Map;

public class MediaHeartbeat {
    private static final String TAG = "MediaHeartbeat";

    /** Tracked events. */
    public enum a1 { SeekStart, SeekComplete, BufferStart, BufferComplete }

    /** Media types. */
    public enum c1 { Video }

    /** Delegate the heartbeat asks for the play head and QoS. */
    public interface b1 {
        Double getCurrentPlaybackTime();

        MediaObject getQoSObject();
    }

    private final b1 delegate;

    public MediaHeartbeat(b1 delegate, b config) {
        this.delegate = delegate;
        Log.d(TAG, "config " + config.a + " " + config.b + " " + config.c + " " + config.d + " " + config.e);
    }

    public static MediaObject a(String name, String id, Double length, String streamType, c1 mediaType) {
        MediaObject media = new MediaObject();
        media.a("name", name);
        media.a("id", id);
        media.a("length", length);
        media.a("streamType", streamType);
        media.a("mediaType", mediaType);
        return media;
    }

    public static MediaObject a(Long bitrate, Double startupTime, Double fps, Long droppedFrames) {
        MediaObject qos = new MediaObject();
        qos.a("bitrate", bitrate);
        qos.a("startupTime", startupTime);
        qos.a("fps", fps);
        qos.a("droppedFrames", droppedFrames);
        return qos;
    }

    /** Session start. */
    public void a(MediaObject media, Map<String, String> metadata) {
        log("session start " + media + " " + metadata);
    }

    /** Event. */
    public void a(a1 event, MediaObject info, Map<String, String> metadata) {
        log("event " + event);
    }

    /** Complete. */
    public void a() {
        log("complete");
    }

    /** Pause. */
    public void b() {
        log("pause");
    }

    /** Play. */
    public void c() {
        log("play");
    }

    /** Session end. */
    public void d() {
        log("session end");
    }

    private void log(String what) {
        Log.d(TAG, what + " at " + delegate.getCurrentPlaybackTime() + " s");
    }
}
