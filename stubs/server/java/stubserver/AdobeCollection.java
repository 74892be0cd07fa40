// Stand-in replacement for the app's back end: the Adobe Mobile analytics collection server that
// src/main/assets/ADBMobileConfig.prod.json names. It records the hits it gets and prints one line for each.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/** Hits under /b/ss/{report suite}/...: the fields come as a form body (POST) or as the query (GET). */
final class AdobeCollection {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Every hit received since this server started, its fields in the order sent. */
    final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    void routes(Http http) {
        http.add("POST", "/b/ss/{rsid}/**", this::hit);
        http.add("GET", "/b/ss/{rsid}/**", this::hit);
        // The analytics visitor id the library asks for once, before its first hit.
        http.add("GET", "/id", req -> Reply.ok(Data.obj("id", String.format("%016X-%016X", RANDOM.nextLong(), RANDOM.nextLong()))));
    }

    private Reply hit(Req req) {
        String raw = "POST".equals(req.method) ? req.body : req.exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        hits.add(fields);
        String what = fields.containsKey("pev2") ? "action " + fields.get("pev2") : "state " + fields.get("pageName");
        System.out.println("ADOBE HIT " + req.var("rsid") + ": " + what + " (" + fields.size() + " fields)");
        return new Reply(200, "text/plain", new byte[0]);
    }
}
