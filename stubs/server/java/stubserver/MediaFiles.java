// Stand-in replacement for the app's back end: the media files it serves, made here (DASH, MP4, SRT, BIF).
package stubserver;

import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Small real media: every title is a 20 s clip, made on request. Video is H.264 baseline made of I_PCM
 * macroblocks (one grey IDR frame a second, 16x16 or 32x32), audio is silent AAC-LC mono at 8 kHz. Both are
 * fragmented MP4: DASH serves one init segment and 2 s media segments per representation; a trailer is the
 * same tracks in one fragmented MP4 file.
 */
final class MediaFiles {

    static final int SECONDS = 20;
    static final int VIDEO_SEGMENTS = SECONDS / 2;
    private static final int AUDIO_RATE = 8000;
    private static final int AUDIO_FRAME = 1024;
    private static final int AUDIO_SEGMENT_FRAMES = 16;
    static final int AUDIO_SEGMENTS = (int) Math.ceil(SECONDS * (double) AUDIO_RATE / (AUDIO_FRAME * AUDIO_SEGMENT_FRAMES));
    static final String WIDEVINE = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";

    private MediaFiles() {
    }

    /** Trailers of a title: its own small MP4, for movies, bundles, series and seasons. */
    static JsonArray trailers(String base, JsonObject node) {
        JsonArray trailers = new JsonArray();
        if (node != null && !"EPISODE".equals(str(node, "contentType"))) {
            trailers.add(obj("url", base + "/media/trailer/" + str(node, "id") + ".mp4", "bitrate", 24000, "source", "stub"));
        }
        return trailers;
    }

    // ---- DASH ----

    /** The manifest; a download manifest names Widevine protection with a PSSH for the title's key id. */
    static String manifest(String contentId, boolean protectedContent) {
        // Only the manifest text differs for a download. Its init and media segments come from the
        // same init() and segment() calls as the streamed ones, so they are clear samples in avc1
        // and mp4a sample entries with no encv, sinf or senc boxes. Media that is really
        // CENC-protected has encrypted samples and protection boxes in its sample entries.
        String protection = !protectedContent ? "" : """
                      <ContentProtection schemeIdUri="urn:mpeg:dash:mp4protection:2011" value="cenc" cenc:default_KID="%s"/>
                      <ContentProtection schemeIdUri="urn:uuid:%s"><cenc:pssh>%s</cenc:pssh></ContentProtection>
                """.formatted(keyId(contentId), WIDEVINE, Base64.getEncoder().encodeToString(pssh(contentId)));
        return """
                <?xml version="1.0" encoding="UTF-8"?>
                <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT%dS" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
                  <Period id="0" start="PT0S">
                    <AdaptationSet id="0" contentType="video" mimeType="video/mp4" segmentAlignment="true" startWithSAP="1">
                %s      <SegmentTemplate timescale="1000" duration="2000" startNumber="1" initialization="$RepresentationID$/init.mp4" media="$RepresentationID$/$Number$.m4s"/>
                      <Representation id="v16" codecs="avc1.42C00A" width="16" height="16" frameRate="1" bandwidth="8000"/>
                      <Representation id="v32" codecs="avc1.42C00A" width="32" height="32" frameRate="1" bandwidth="16000"/>
                    </AdaptationSet>
                    <AdaptationSet id="1" contentType="audio" mimeType="audio/mp4" lang="en" segmentAlignment="true" startWithSAP="1">
                %s      <SegmentTemplate timescale="%d" duration="%d" startNumber="1" initialization="$RepresentationID$/init.mp4" media="$RepresentationID$/$Number$.m4s"/>
                      <Representation id="a8" codecs="mp4a.40.2" audioSamplingRate="%d" bandwidth="1000">
                        <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="1"/>
                      </Representation>
                    </AdaptationSet>
                  </Period>
                </MPD>
                """.formatted(SECONDS, protection, protection, AUDIO_RATE, AUDIO_FRAME * AUDIO_SEGMENT_FRAMES, AUDIO_RATE);
    }

    /** The init segment of a representation (v16, v32 or a8), or null for another id. */
    static byte[] init(String representation) {
        Track track = track(representation);
        return track == null ? null : concat(ftyp(), moov(List.of(track)));
    }

    /** Media segment number (from 1) of a representation, or null past the end or for another id. */
    static byte[] segment(String representation, int number) {
        Track track = track(representation);
        int count = track == null ? 0 : track.video ? VIDEO_SEGMENTS : AUDIO_SEGMENTS;
        return number < 1 || number > count ? null : fragment(track, number);
    }

    /** A trailer: video and audio in one fragmented MP4 file. */
    static byte[] trailer() {
        Track video = track("v32");
        Track audio = track("a8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp());
        out.writeBytes(moov(List.of(video, audio)));
        for (int n = 1; n <= Math.max(VIDEO_SEGMENTS, AUDIO_SEGMENTS); n++) {
            if (n <= VIDEO_SEGMENTS) {
                out.writeBytes(fragment(video, n));
            }
            if (n <= AUDIO_SEGMENTS) {
                out.writeBytes(fragment(audio, n));
            }
        }
        return out.toByteArray();
    }

    /** The title's 16-byte key id (from its content id), as a UUID string. */
    static String keyId(String contentId) {
        return UUID.nameUUIDFromBytes(contentId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A Widevine PSSH box whose data names the key id (protobuf field 2). */
    private static byte[] pssh(String contentId) {
        UUID key = UUID.fromString(keyId(contentId));
        ByteBuffer data = ByteBuffer.allocate(18).put((byte) 0x12).put((byte) 16)
                .putLong(key.getMostSignificantBits()).putLong(key.getLeastSignificantBits());
        UUID system = UUID.fromString(WIDEVINE);
        ByteBuffer body = ByteBuffer.allocate(4 + 16 + 4 + 18).putInt(0)
                .putLong(system.getMostSignificantBits()).putLong(system.getLeastSignificantBits())
                .putInt(18).put(data.array());
        return box("pssh", body.array());
    }

    // ---- tracks and samples ----

    private record Track(int id, boolean video, int size, int timescale, byte[] sps, byte[] pps) {
    }

    private static Track track(String representation) {
        return switch (representation) {
            case "v16" -> new Track(1, true, 16, 1000, sps(1), pps());
            case "v32" -> new Track(1, true, 32, 1000, sps(2), pps());
            case "a8" -> new Track(2, false, 0, AUDIO_RATE, null, null);
            default -> null;
        };
    }

    /** Sequence parameter set: baseline, level 1.0, frame_num 4 bits, POC type 2, size in macroblocks. */
    private static byte[] sps(int macroblocks) {
        Bits b = new Bits();
        b.u(8, 0x67).u(8, 66).u(8, 0xC0).u(8, 10);
        b.ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(macroblocks - 1).ue(macroblocks - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        return b.trailing();
    }

    /** Picture parameter set: CAVLC, one slice group, no deblocking control. */
    private static byte[] pps() {
        Bits b = new Bits();
        b.u(8, 0x68).ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 0).u(1, 0).u(1, 0);
        return b.trailing();
    }

    /** An IDR frame of I_PCM macroblocks, grey, shaded by frame number; as a length-prefixed NAL unit. */
    private static byte[] idr(Track track, int frame) {
        int macroblocks = (track.size / 16) * (track.size / 16);
        Bits b = new Bits();
        b.u(8, 0x65).ue(0).ue(7).ue(0).u(4, 0).ue(frame % 2).u(1, 0).u(1, 0).se(0);
        int luma = 0x50 + (frame * 8) % 0x60;
        for (int m = 0; m < macroblocks; m++) {
            b.ue(25).align();
            for (int i = 0; i < 256; i++) {
                b.u(8, luma);
            }
            for (int i = 0; i < 128; i++) {
                b.u(8, 0x80);
            }
        }
        byte[] nal = b.trailing();
        return ByteBuffer.allocate(4 + nal.length).putInt(nal.length).put(nal).array();
    }

    /** A silent AAC-LC frame: one channel element with max_sfb 0 (all spectra zero), then END. */
    private static byte[] silentAac() {
        Bits b = new Bits();
        b.u(3, 0).u(4, 0).u(8, 100).u(1, 0).u(2, 0).u(1, 0).u(6, 0).u(1, 0).u(1, 0).u(1, 0).u(1, 0).u(3, 7);
        return b.align().bytes();
    }

    // ---- ISO BMFF boxes ----

    private static byte[] ftyp() {
        return box("ftyp", ascii("iso6"), int32(0), ascii("iso6"), ascii("isom"), ascii("avc1"), ascii("dash"));
    }

    private static byte[] moov(List<Track> tracks) {
        ByteArrayOutputStream traks = new ByteArrayOutputStream();
        ByteArrayOutputStream trexes = new ByteArrayOutputStream();
        for (Track t : tracks) {
            traks.writeBytes(trak(t));
            trexes.writeBytes(full("trex", 0, int32(t.id), int32(1), int32(0), int32(0), int32(0)));
        }
        byte[] mvhd = full("mvhd", 0, int32(0), int32(0), int32(1000), int32(0), int32(0x00010000), int16(0x0100), new byte[10],
                matrix(), new byte[24], int32(3));
        return box("moov", mvhd, traks.toByteArray(), box("mvex", trexes.toByteArray()));
    }

    private static byte[] trak(Track t) {
        byte[] tkhd = full("tkhd", 3, int32(0), int32(0), int32(t.id), int32(0), int32(0), new byte[8], int16(0), int16(0),
                int16(t.video ? 0 : 0x0100), int16(0), matrix(), int32(t.size << 16), int32(t.size << 16));
        byte[] mdhd = full("mdhd", 0, int32(0), int32(0), int32(t.timescale), int32(0), int16(0x55C4), int16(0));
        byte[] hdlr = full("hdlr", 0, int32(0), ascii(t.video ? "vide" : "soun"), new byte[12], ascii(t.video ? "Video\0" : "Sound\0"));
        byte[] header = t.video ? full("vmhd", 1, new byte[8]) : full("smhd", 0, new byte[4]);
        byte[] dinf = box("dinf", full("dref", 0, int32(1), full("url ", 1)));
        byte[] stbl = box("stbl", full("stsd", 0, int32(1), t.video ? avc1(t) : mp4a()), full("stts", 0, int32(0)),
                full("stsc", 0, int32(0)), full("stsz", 0, int32(0), int32(0)), full("stco", 0, int32(0)));
        return box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", header, dinf, stbl)));
    }

    private static byte[] avc1(Track t) {
        byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, int16(t.sps.length), t.sps,
                new byte[] {1}, int16(t.pps.length), t.pps);
        byte[] name = new byte[32];
        return box("avc1", new byte[6], int16(1), new byte[16], int16(t.size), int16(t.size), int32(0x00480000),
                int32(0x00480000), int32(0), int16(1), name, int16(0x18), int16(0xFFFF), avcC);
    }

    private static byte[] mp4a() {
        byte[] config = {0x15, (byte) 0x88}; // AAC-LC, 8000 Hz, 1 channel
        byte[] decoderSpecific = concat(new byte[] {0x05, (byte) config.length}, config);
        byte[] decoderConfig = concat(new byte[] {0x04, (byte) (13 + decoderSpecific.length), 0x40, 0x15, 0, 0x10, 0},
                int32(8000), int32(8000), decoderSpecific);
        byte[] sl = {0x06, 1, 2};
        byte[] es = concat(new byte[] {0x03, (byte) (3 + decoderConfig.length + sl.length), 0, 2, 0}, decoderConfig, sl);
        return box("mp4a", new byte[6], int16(1), new byte[8], int16(1), int16(16), int16(0), int16(0), int32(AUDIO_RATE << 16),
                full("esds", 0, es));
    }

    /** moof + mdat of media segment n of the track. */
    private static byte[] fragment(Track t, int n) {
        List<byte[]> samples = new ArrayList<>();
        int duration;
        long start;
        if (t.video) {
            duration = 1000;
            start = (n - 1) * 2000L;
            samples.add(idr(t, 2 * n - 2));
            samples.add(idr(t, 2 * n - 1));
        } else {
            duration = AUDIO_FRAME;
            start = (long) (n - 1) * AUDIO_FRAME * AUDIO_SEGMENT_FRAMES;
            for (int i = 0; i < AUDIO_SEGMENT_FRAMES; i++) {
                samples.add(silentAac());
            }
        }
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            entries.writeBytes(int32(duration));
            entries.writeBytes(int32(sample.length));
            entries.writeBytes(int32(0x02000000));
            mdat.writeBytes(sample);
        }
        int trunSize = 12 + 8 + entries.size();
        int moofSize = 8 + 16 + 8 + 16 + 20 + trunSize;
        byte[] trun = full("trun", 0x000701, int32(samples.size()), int32(moofSize + 8), entries.toByteArray());
        byte[] traf = box("traf", full("tfhd", 0x020000, int32(t.id)), full("tfdt", 0x01000000, int64(start)), trun);
        byte[] moof = box("moof", full("mfhd", 0, int32(n)), traf);
        return concat(moof, box("mdat", mdat.toByteArray()));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(int32(8 + body.length), ascii(type), body);
    }

    /** A full box; versionAndFlags holds the version in its top byte (tfdt version 1 = 0x01000000). */
    private static byte[] full(String type, int versionAndFlags, byte[]... parts) {
        return box(type, concat(int32(versionAndFlags), concat(parts)));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] int16(int v) {
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    private static byte[] int32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] int64(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** A big-endian bit writer with Exp-Golomb codes, for the H.264 and AAC syntax above. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(v);
            return u(length - 1, 0).u(length, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        /** rbsp_trailing_bits, then the bytes (the I_PCM grey values never form a start-code prefix). */
        byte[] trailing() {
            u(1, 1);
            return align().bytes();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }

    // ---- captions and thumbnails ----

    /** SubRip captions: the title, then a line every few seconds over the clip. */
    static String srt(String title) {
        StringBuilder srt = new StringBuilder();
        String[] lines = {title, "[quiet music]", "This is a stand-in clip.", "[silence]"};
        for (int i = 0; i < lines.length; i++) {
            srt.append(i + 1).append('\n').append(time(1 + i * 5)).append(" --> ").append(time(4 + i * 5)).append('\n')
                    .append(lines[i]).append("\n\n");
        }
        return srt.toString();
    }

    private static String time(int seconds) {
        return String.format("00:%02d:%02d,000", seconds / 60, seconds % 60);
    }

    /** A BIF file: the 64-byte header, an index (timestamps in s, multiplier 1000 ms), one JPEG every 10 s. */
    static byte[] bif(long seed) throws IOException {
        int count = SECONDS / 10;
        List<byte[]> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(((seed + i * 97) % 360) / 360f, 0.5f, 0.6f));
            g.fillRect(0, 0, 160, 90);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            images.add(jpeg.toByteArray());
        }
        int offset = 64 + 8 * (count + 1);
        ByteBuffer index = ByteBuffer.allocate(8 * (count + 1)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            index.putInt(i * 10).putInt(offset);
            offset += images.get(i).length;
        }
        index.putInt(0xFFFFFFFF).putInt(offset);
        ByteBuffer header = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
                .put(new byte[] {(byte) 0x89, 'B', 'I', 'F', 0x0D, 0x0A, 0x1A, 0x0A}).putInt(0).putInt(count).putInt(1000);
        return concat(header.array(), index.array(), concat(images.toArray(new byte[0][])));
    }
}
