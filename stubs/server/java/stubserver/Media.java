// Stand-in replacement for the app's back end: device media URLs, stream sessions, media files, analytics, licences.
package stubserver;

import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/**
 * Device media answers stream and download URLs of this server's media; the stream manager opens, keeps and
 * closes stream sessions, streamable only where the caller has rights; analytics events are accepted and
 * recorded; the Widevine licence server always refuses.
 */
final class Media {

    private static final int MAX_STREAMS = 3;

    private final String base;
    private final Catalogue catalogue;
    /** The caller's rights to a content id (empty for a guest or none). */
    private final BiFunction<Req, String, JsonArray> rights;
    /** Open stream sessions (content ids) by access token. */
    private final Map<String, Set<String>> sessions = new HashMap<>();

    Media(Data data, Catalogue catalogue, BiFunction<Req, String, JsonArray> rights) {
        this.base = data.base;
        this.catalogue = catalogue;
        this.rights = rights;
    }

    void routes(Http http) {
        http.add("GET", "/media/asset-url/{id}", req -> deviceMedia(req, false));
        http.add("GET", "/media/download-url/{id}", req -> deviceMedia(req, true));
        http.add("GET", "/media/dash/{id}/{manifest}", this::manifest);
        http.add("GET", "/media/dash/{id}/{representation}/{file}", this::segment);
        http.add("GET", "/media/trailer/{file}", req -> media(req, "file", ".mp4", "video/mp4", id -> MediaFiles.trailer()));
        http.add("GET", "/media/captions/{file}", req -> media(req, "file", ".srt", "application/x-subrip",
                id -> MediaFiles.srt(str(catalogue.node(id), "title")).getBytes(StandardCharsets.UTF_8)));
        http.add("GET", "/media/bif/{file}", req -> media(req, "file", ".bif", "application/octet-stream", id -> MediaFiles.bif(id.hashCode())));
        for (String action : new String[] {"init", "play", "pause", "resume", "seek", "stop", "error", "buffering", "heartbeat"}) {
            http.add("POST", "/streams/" + action, req -> stream(req, action));
        }
        http.add("POST", "/analytics/v1/analytics", req -> record(req, req.json()));
        http.add("POST", "/analytics/v1/analytics/batch", req -> record(req, req.json()));
        http.add("POST", "/drm/cenc", req -> {
            // Every licence request gets 403 here, whatever rights the caller holds to the title,
            // whereas a Widevine licence server returns a licence carrying content keys to an
            // entitled device.
            throw new Fail(403, "Licence refused: this server grants no content keys.");
        });
    }

    /** DeviceMediaResponse: a clear DASH stream, or a download whose manifest names Widevine; captions and BIF. */
    private Reply deviceMedia(Req req, boolean download) {
        signedIn(req);
        String id = req.var("id");
        if (catalogue.node(id) == null) {
            throw new Fail(404, "No such title: " + id);
        }
        JsonArray held = rights.apply(req, id);
        if (download && !held.isEmpty() && !flagInAny(held, "isDownloadable")) {
            throw new Fail(403, "This title may not be downloaded.");
        }
        if (download && held.isEmpty()) {
            throw new Fail(403, "You have no rights to download this title.");
        }
        String definition = held.isEmpty() ? "SD" : str(held.get(0).getAsJsonObject(), "definition");
        JsonObject captions = obj("url", base + "/media/captions/" + id + ".srt", "enabled", true, "type", "SRT",
                "fontColor", "0xFFFFFF", "fontTransparency", "0xFF", "backgroundColor", "0x000000", "backgroundTransparency", "0x99",
                "fontSize", 24, "preferredLanguages", List.of("en"));
        return Reply.ok(obj("url", base + "/media/dash/" + id + (download ? "/download.mpd" : "/stream.mpd"),
                "drmType", download ? "WIDEVINE" : "NONE", "definition", definition, "position", 0,
                "flags", obj("hasDTS", false, "hasHDR", false, "is4KStreaming", false, "isSCSA", false),
                "settings", obj("imageStills", base + "/media/bif/" + id + ".bif", "captions", captions)));
    }

    private Reply manifest(Req req) {
        String name = req.var("manifest");
        if (catalogue.node(req.var("id")) == null || !(name.equals("stream.mpd") || name.equals("download.mpd"))) {
            throw new Fail(404, "No such manifest: " + req.path);
        }
        byte[] mpd = MediaFiles.manifest(req.var("id"), name.equals("download.mpd")).getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/dash+xml", mpd);
    }

    private Reply segment(Req req) {
        String file = req.var("file");
        byte[] body = null;
        if (file.equals("init.mp4")) {
            body = MediaFiles.init(req.var("representation"));
        } else if (file.matches("[0-9]{1,3}\\.m4s")) {
            body = MediaFiles.segment(req.var("representation"), Integer.parseInt(file.substring(0, file.indexOf('.'))));
        }
        if (body == null || catalogue.node(req.var("id")) == null) {
            throw new Fail(404, "No such segment: " + req.path);
        }
        return new Reply(200, file.endsWith(".mp4") ? "video/mp4" : "video/iso.segment", body);
    }

    private interface Maker {
        byte[] make(String id) throws Exception;
    }

    /** A media file named {contentId}{extension} of a known title. */
    private Reply media(Req req, String var, String extension, String type, Maker maker) throws Exception {
        String file = req.var(var);
        String id = file.endsWith(extension) ? file.substring(0, file.length() - extension.length()) : null;
        if (id == null || catalogue.node(id) == null) {
            throw new Fail(404, "No such file: " + req.path);
        }
        return new Reply(200, type, maker.make(id));
    }

    /** StreamManagerResponse; init, play and resume are streamable only with a streamable right to the title. */
    private Reply stream(Req req, String action) {
        String token = signedIn(req);
        JsonObject request = req.json();
        String id = str(request, "contentId");
        // Trailers are free to watch; anything else needs a streamable right.
        boolean streamable = id != null && ("TRAILER".equals(str(request, "contentType")) || flagInAny(rights.apply(req, id), "isStreamable"));
        int current;
        synchronized (sessions) {
            Set<String> open = sessions.computeIfAbsent(token, t -> new HashSet<>());
            if (action.equals("init") && streamable) {
                open.add(id);
            } else if (action.equals("stop")) {
                open.remove(id);
            }
            current = open.size();
        }
        System.out.println("STREAM " + action + " " + id + " position " + str(request, "position") + "s -> streamable " + streamable);
        return Reply.ok(obj("contentId", id, "maxStreams", MAX_STREAMS, "currentStreams", current, "streamable", streamable));
    }

    private Reply record(Req req, JsonObject event) {
        JsonElement batch = event.get("batch");
        System.out.println("ANALYTICS " + req.path + " " + (batch != null && batch.isJsonArray()
                ? batch.getAsJsonArray().size() + " events " : "1 event ") + event);
        return Reply.ok(obj());
    }

    private static boolean flagInAny(JsonArray rights, String flag) {
        for (JsonElement right : rights) {
            JsonElement value = right.getAsJsonObject().get(flag);
            if (value != null && value.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The caller's access token; device media and stream sessions are for signed-in users (401 otherwise). */
    private static String signedIn(Req req) {
        String token = req.token();
        if (token == null || token.isEmpty() || token.equals("guest")) {
            throw new Fail(401, "Sign in is required.");
        }
        return token;
    }
}
