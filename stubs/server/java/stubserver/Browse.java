// Stand-in replacement for the app's back end: search of the catalogue and each account's watchlist.
package stubserver;

import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/** Search answers from the catalogue (open to guests); the watchlist is per signed-in account, in memory. */
final class Browse {

    private final Catalogue catalogue;
    private final Accounts accounts;
    /** Content ids by profile id, in the order they were added. */
    private final Map<String, Set<String>> watchlists = new HashMap<>();

    Browse(Catalogue catalogue, Accounts accounts) {
        this.catalogue = catalogue;
        this.accounts = accounts;
    }

    void routes(Http http) {
        http.add("GET", "/eureka/v2/search/{query}", this::search);
        http.add("GET", "/lists/v2/list/user/watchlist", this::watchlist);
        http.add("GET", "/lists/v2/list/user/watchlist/contains/{id}", this::contains);
        http.add("POST", "/lists/v2/list", this::add);
        http.add("POST", "/lists/v2/list/user/watchlist/item/{id}/unplus", this::remove);
    }

    // ---- search ----

    /** Titles and people whose title or name holds the query, each group paged by pageCount and pageNumber. */
    private Reply search(Req req) {
        String query = req.var("query").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> movies = new ArrayList<>();
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject title : catalogue.titles) {
            if (!query.isEmpty() && str(title, "title").toLowerCase(Locale.ROOT).contains(query)) {
                ("SERIES".equals(str(title, "contentType")) ? shows : movies).add(title);
            }
        }
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject person : catalogue.people.values()) {
            if (!query.isEmpty() && str(person, "name").toLowerCase(Locale.ROOT).contains(query)) {
                people.add(person);
            }
        }
        people.sort((a, b) -> str(a, "name").compareTo(str(b, "name")));
        Function<JsonObject, JsonObject> content = t -> obj("id", str(t, "id"), "contentType", str(t, "contentType"),
                "title", str(t, "title"), "releaseYear", str(t, "releaseYear"), "thumbnail", catalogue.art(str(t, "id"), "poster", 200, 300));
        return Reply.ok(obj("movies", group(req, movies, content), "tvshows", group(req, shows, content),
                "people", group(req, people, p -> obj("id", str(p, "id"), "name", str(p, "name")))));
    }

    private static JsonObject group(Req req, List<JsonObject> hits, Function<JsonObject, JsonObject> item) {
        JsonArray items = new JsonArray();
        Catalogue.slice(req, hits).forEach(hit -> items.add(item.apply(hit)));
        return obj("items", items, "pageCount", req.intParam("pageCount", 0), "pageNumber", req.intParam("pageNumber", 0),
                "totalCount", hits.size());
    }

    // ---- watchlist (signed-in users only) ----

    private Set<String> mine(Req req) {
        String profileId = accounts.profileOf(req);
        if (profileId == null) {
            throw new Fail(401, "Sign in is required.");
        }
        return watchlists.computeIfAbsent(profileId, id -> new LinkedHashSet<>());
    }

    /** The caller's watchlist as a paged list; contentType, when given, is a comma list of the types to keep. */
    private synchronized Reply watchlist(Req req) {
        String filter = req.param("contentType");
        List<String> ids = new ArrayList<>();
        for (String id : mine(req)) {
            if (filter == null || filter.isBlank() || List.of(filter.split(",")).contains(str(catalogue.node(id), "contentType"))) {
                ids.add(id);
            }
        }
        return catalogue.page(req, obj("id", "watchlist", "title", "Watchlist", "queryString",
                catalogue.base + "/lists/v2/list/user/watchlist"), ids);
    }

    /** 200 when the title is on the caller's watchlist, 404 when it is not. */
    private synchronized Reply contains(Req req) {
        if (!mine(req).contains(req.var("id"))) {
            throw new Fail(404, "The title is not on the watchlist.");
        }
        return Reply.ok(new JsonObject());
    }

    /** {watchlist: true, contentId}: adds a catalogue title to the caller's watchlist. */
    private synchronized Reply add(Req req) {
        Set<String> mine = mine(req);
        JsonObject body = req.json();
        String id = str(body, "contentId");
        if (!body.has("watchlist") || !body.get("watchlist").getAsBoolean() || id == null) {
            throw new Fail(400, "The body must be {\"watchlist\": true, \"contentId\": ...}.");
        }
        if (catalogue.node(id) == null) {
            throw new Fail(404, "No such content.");
        }
        mine.add(id);
        return Reply.ok(new JsonObject());
    }

    private synchronized Reply remove(Req req) {
        mine(req).remove(req.var("id"));
        return Reply.ok(new JsonObject());
    }
}
