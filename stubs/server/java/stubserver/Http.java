// Stand-in replacement for the app's back end: request, reply, error and routing plumbing.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler answers one request. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** An error answer: {"errors":[{"errorCode","errorMessage"}]} plus the X-Error-Message header. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        /** Errors the app has no code for carry the HTTP status as their code. */
        Fail(int status, String message) {
            this(status, String.valueOf(status), message);
        }
    }

    /** A status, content type and body; errorMessage (errors only) goes into the X-Error-Message header. */
    record Reply(int status, String type, byte[] body, String errorMessage) {

        Reply(int status, String type, byte[] body) {
            this(status, type, body, null);
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(Fail fail) {
            JsonArray errors = new JsonArray();
            errors.add(Data.obj("errorCode", fail.code, "errorMessage", fail.getMessage()));
            byte[] body = GSON.toJson(Data.obj("errors", errors)).getBytes(StandardCharsets.UTF_8);
            return new Reply(fail.status, "application/json; charset=utf-8", body, fail.getMessage());
        }
    }

    /** One request: verb, path, query parameters, body, path variables. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        final Map<String, String> vars = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String var(String name) {
            return vars.get(name);
        }

        String param(String name) {
            return query.get(name);
        }

        int intParam(String name, int fallback) {
            try {
                return query.containsKey(name) ? Integer.parseInt(query.get(name)) : fallback;
            } catch (NumberFormatException e) {
                throw new Fail(400, "Query parameter " + name + " must be a number.");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object; a missing or malformed body is a 400. */
        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // answered below
            }
            throw new Fail(400, "The request body must be a JSON object.");
        }

        /** The Authorization value without its "Bearer " scheme. */
        String token() {
            String value = header("Authorization");
            if (value == null) {
                return null;
            }
            value = value.trim();
            return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
        }

        private static Map<String, String> parseQuery(String raw) {
            Map<String, String> map = new HashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    private record Route(String method, String[] parts, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    /** "METHOD /path status" of every request answered, in order. */
    final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Requests whose path starts with slowPath wait slowMillis before they are answered (a slow network, set by tests). */
    volatile String slowPath;
    volatile long slowMillis;

    /** Adds a route. "{name}" matches one path segment; a trailing "**" matches the rest. */
    void add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.substring(1).split("/"), handler));
    }

    void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            if (slowPath != null && exchange.getRequestURI().getPath().startsWith(slowPath)) {
                Thread.sleep(slowMillis);
            }
            reply = dispatch(new Req(exchange));
        } catch (Fail fail) {
            reply = Reply.error(fail);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(new Fail(500, "Internal error: " + e));
        }
        log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + reply.status);
        if (Boolean.getBoolean("stubserver.verbose")) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.errorMessage != null) {
            exchange.getResponseHeaders().set("X-Error-Message", reply.errorMessage.replaceAll("[\\r\\n]+", " "));
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) throws Exception {
        String[] segments = req.path.substring(1).split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.parts, segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(req.method)) {
                req.vars.putAll(vars);
                return route.handler.handle(req);
            }
        }
        if (pathKnown) {
            throw new Fail(405, req.method + " is not allowed on " + req.path);
        }
        throw new Fail(404, "No such resource: " + req.path);
    }

    private static Map<String, String> match(String[] parts, String[] segments) {
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("**")) {
                return vars;
            }
            if (i >= segments.length) {
                return null;
            }
            if (parts[i].startsWith("{")) {
                vars.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
            } else if (!parts[i].equals(segments[i])) {
                return null;
            }
        }
        return parts.length == segments.length ? vars : null;
    }
}
