// Stand-in replacement for the app's back end: startup configuration, lists, details, people and images.
package stubserver;

import static stubserver.Data.arr;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import javax.imageio.ImageIO;
import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/** Answers worked out from the read-only data files; open to guests and signed-in users alike. */
final class Catalogue {

    private final String base;
    private final String environment;
    private final JsonObject deviceConfig;
    private final JsonObject geoRules;
    private final JsonObject campaigns;
    private final JsonObject documents;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> placements = new HashMap<>();
    /** Titles, seasons and episodes by id; seasons and episodes carry parent ids and inherited fields. */
    private final Map<String, JsonObject> nodes = new LinkedHashMap<>();
    private final List<JsonObject> titles = new ArrayList<>();
    private final Map<String, JsonObject> lists = new HashMap<>();
    private final Map<String, JsonObject> people = new HashMap<>();
    /** Adds the caller's rights to a details document (set by Entitlements). */
    BiFunction<Req, JsonObject, JsonObject> rights = (req, detail) -> detail;

    Catalogue(Data data, String environment) {
        this.base = data.base;
        this.environment = environment;
        deviceConfig = data.load("device-config.json");
        geoRules = data.load("geo-rules.json");
        campaigns = data.load("campaign.json");
        documents = data.load("documents.json");
        catalogue = data.load("catalogue.json");
        for (String file : new String[] {"remote-config.json", "splash-placements.json"}) {
            JsonObject placement = data.load(file);
            placements.put(str(placement, "slug"), placement);
        }
        arr(catalogue, "people").forEach(p -> people.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject()));
        arr(catalogue, "lists").forEach(l -> lists.put(str(l.getAsJsonObject(), "id"), l.getAsJsonObject()));
        for (JsonElement t : arr(catalogue, "titles")) {
            JsonObject title = t.getAsJsonObject();
            titles.add(title);
            nodes.put(str(title, "id"), title);
            for (JsonElement s : arr(title, "seasons")) {
                JsonObject season = inherit(s.getAsJsonObject(), title, "SEASON");
                for (JsonElement e : arr(season, "episodes")) {
                    JsonObject episode = inherit(e.getAsJsonObject(), season, "EPISODE");
                    episode.addProperty("seasonId", str(season, "id"));
                    if (!episode.has("offers")) {
                        episode.add("offers", arr(season, "episodeOffers"));
                    }
                }
            }
        }
    }

    private JsonObject inherit(JsonObject child, JsonObject parent, String contentType) {
        child.addProperty("contentType", contentType);
        child.addProperty("seriesId", parent.has("seriesId") ? str(parent, "seriesId") : str(parent, "id"));
        for (String key : new String[] {"rating", "genres", "cast", "directors", "releaseYear", "description"}) {
            if (!child.has(key) && parent.has(key)) {
                child.add(key, parent.get(key));
            }
        }
        nodes.put(str(child, "id"), child);
        return child;
    }

    void routes(Http http) {
        http.add("GET", "/deviceconfig/v1/config/{device}", this::deviceConfig);
        http.add("GET", "/facade/v3/placements/{slug}/content", req -> Reply.ok(found(placements.get(req.var("slug")), "placement")));
        http.add("GET", "/geo/check", this::geoCheck);
        http.add("GET", "/splashpromo/v1/device/{device}", req -> Reply.ok(found(campaigns.getAsJsonObject(req.var("device")), "campaign")));
        http.add("GET", "/documents/v2/{page}", req -> Reply.html(found(documents.get(req.var("page")), "document").getAsString()));
        http.add("GET", "/lists/v2/home/{name}", this::home);
        http.add("GET", "/lists/v2/discovery/genres/{name}", this::genreRows);
        http.add("GET", "/lists/v2/discovery/list/genre", this::genreList);
        http.add("GET", "/lists/v2/list/{id}", this::list);
        http.add("GET", "/eureka/v2/list/filmography", this::filmography);
        http.add("GET", "/facade/v3/content/detail/{id}", req -> Reply.ok(rights.apply(req, detail(found(nodes.get(req.var("id")), "content")))));
        http.add("GET", "/catalog/content/{id}/images", this::catalogImages);
        http.add("GET", "/catalog/person/{id}/bio", this::person);
        http.add("GET", "/catalog/catalog/person/{id}/bio", this::person); // search's person bio: custom URL + /catalog/catalog
        http.add("GET", "/img/**", this::image);
    }

    /** A title, season or episode by id, or null. */
    JsonObject node(String id) {
        return nodes.get(id);
    }

    // ---- startup ----

    private Reply deviceConfig(Req req) {
        JsonObject config = deviceConfig.deepCopy();
        if (!config.remove("devices").getAsJsonArray().contains(new JsonPrimitive(req.var("device")))) {
            throw new Fail(404, "No configuration for device type " + req.var("device"));
        }
        config.addProperty("device", req.var("device"));
        config.addProperty("environment", environment);
        return Reply.ok(config);
    }

    private Reply geoCheck(Req req) {
        String header = req.header(str(geoRules, "countryHeader"));
        String country = (header == null ? str(geoRules, "defaultCountry") : header).trim().toUpperCase(Locale.ROOT);
        if (!arr(geoRules, "allowedCountries").contains(new JsonPrimitive(country))) {
            throw new Fail(403, "The service is not available in " + country + ".");
        }
        return Reply.ok(obj("errors", new JsonArray(), "country", country));
    }

    // ---- lists ----

    private Reply home(Req req) {
        JsonArray rows = new JsonArray();
        for (JsonElement r : found(catalogue.getAsJsonObject("homes").getAsJsonArray(req.var("name")), "home list")) {
            JsonObject list = found(lists.get(str(r.getAsJsonObject(), "list")), "list");
            rows.add(obj("id", str(list, "id"), "title", str(list, "title"), "template", str(r.getAsJsonObject(), "template"),
                    "queryString", listUrl(str(list, "id"))));
        }
        return Reply.ok(obj("homelistName", req.var("name"), "lists", rows));
    }

    /** One row per catalogue genre that has titles of the home list's content type. */
    private Reply genreRows(Req req) {
        String contentTypes = found(str(catalogue.getAsJsonObject("genreRows"), req.var("name")), "genre list");
        JsonArray rows = new JsonArray();
        for (JsonElement g : arr(catalogue, "genres")) {
            if (!byGenre(contentTypes, g.getAsString()).isEmpty()) {
                rows.add(obj("id", "genre-" + slug(g.getAsString()), "title", g.getAsString(), "template", "defaultList",
                        "queryString", genreUrl(contentTypes, g.getAsString())));
            }
        }
        return Reply.ok(obj("homelistName", req.var("name"), "lists", rows));
    }

    private Reply genreList(Req req) {
        String genre = req.param("q");
        String contentTypes = req.param("contentTypes");
        if (genre == null || genre.isBlank() || contentTypes == null) {
            throw new Fail(400, "Both contentTypes and q are required.");
        }
        return page(req, obj("id", "genre-" + slug(genre), "title", genre, "queryString", genreUrl(contentTypes, genre)), byGenre(contentTypes, genre));
    }

    private Reply list(Req req) {
        JsonObject list = found(lists.get(req.var("id")), "list");
        List<String> ids = new ArrayList<>();
        arr(list, "items").forEach(id -> ids.add(id.getAsString()));
        return page(req, obj("id", str(list, "id"), "title", str(list, "title"), "template", str(list, "template"),
                "queryString", listUrl(str(list, "id"))), ids);
    }

    private Reply filmography(Req req) {
        JsonObject person = found(people.get(String.valueOf(req.param("q"))), "person");
        List<String> ids = new ArrayList<>();
        for (JsonObject title : titles) {
            if (arr(title, "cast").contains(person.get("id")) || arr(title, "directors").contains(person.get("id"))) {
                ids.add(str(title, "id"));
            }
        }
        return page(req, obj("id", "filmography-" + str(person, "id"), "title", str(person, "name"),
                "queryString", base + "/eureka/v2/list/filmography?q=" + encode(str(person, "id")) + "&offersOnly=false"), ids);
    }

    /** A MediaList page: pageNumber counts from 0, pageCount is the page size (0 or absent: every item). */
    private Reply page(Req req, JsonObject list, List<String> ids) {
        int size = req.intParam("pageCount", 0);
        int number = req.intParam("pageNumber", 0);
        if (size < 0 || number < 0) {
            throw new Fail(400, "pageNumber and pageCount must not be negative.");
        }
        int from = size == 0 ? 0 : (int) Math.min((long) number * size, ids.size());
        int to = size == 0 ? ids.size() : Math.min(from + size, ids.size());
        JsonArray items = new JsonArray();
        ids.subList(from, to).forEach(id -> items.add(listItem(id)));
        JsonObject page = obj("template", "defaultList", "listType", "CONTENT", "totalCount", ids.size(), "pageCount", size,
                "pageNumber", number, "isPlussable", false, "isRemovable", false, "items", items);
        list.entrySet().forEach(entry -> page.add(entry.getKey(), entry.getValue()));
        return Reply.ok(page);
    }

    /** A list entry for a title, or for another list (contentType LIST). */
    JsonObject listItem(String id) {
        JsonObject node = nodes.get(id);
        if (node == null) {
            return obj("id", id, "title", str(found(lists.get(id), "list item"), "title"), "contentType", "LIST",
                    "queryString", listUrl(id), "images", images(id, "tout"));
        }
        JsonArray images = images(id, iconicType(node));
        images.add(images.remove(0));
        return obj("id", id, "title", str(node, "title"), "contentType", str(node, "contentType"), "description", str(node, "description"),
                "slugId", slug(str(node, "title")), "detailUrl", base + "/facade/v3/content/detail/" + id, "images", images);
    }

    /** Ids of titles in a genre; contentTypes is the app's "movie" (movies and bundles) or "tvshows" (series). */
    private List<String> byGenre(String contentTypes, String genre) {
        List<String> types = new ArrayList<>();
        for (String type : contentTypes.split(",")) {
            switch (type.trim()) {
                case "movie" -> types.addAll(List.of("MOVIE", "BUNDLE"));
                case "tvshows" -> types.add("SERIES");
                default -> throw new Fail(400, "Unknown content type " + type);
            }
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject title : titles) {
            if (types.contains(str(title, "contentType")) && arr(title, "genres").contains(new JsonPrimitive(genre))) {
                ids.add(str(title, "id"));
            }
        }
        return ids;
    }

    // ---- details ----

    /** The details document of a movie, bundle, series, season or episode. */
    private JsonObject detail(JsonObject node) {
        String type = str(node, "contentType");
        JsonObject d = summary(node);
        JsonArray cast = new JsonArray();
        arr(node, "cast").forEach(p -> cast.add(credit(p.getAsString(), null)));
        JsonArray crew = new JsonArray();
        arr(node, "directors").forEach(p -> crew.add(credit(p.getAsString(), "Director")));
        JsonArray children = new JsonArray();
        arr(node, "children").forEach(child -> children.add(summary(nodes.get(child.getAsString()))));
        String ratingSource = type.equals("MOVIE") || type.equals("BUNDLE") ? "MPAA" : "TV";
        JsonObject more = obj("slugId", slug(str(node, "title")), "copyright", str(node, "releaseYear") + " Stub Pictures", "provider", "stub",
                "isInWatchlist", false, "hasL1", true, "genres", arr(node, "genres"), "cast", cast, "crew", crew, "children", children,
                "rating", obj("value", str(node, "rating"), "source", ratingSource, "advisories", new JsonArray()),
                "trailers", MediaFiles.trailers(base, node), "thumbnails", new JsonArray(), "videos", new JsonArray(), "relatedItems", related(node));
        more.entrySet().forEach(entry -> d.add(entry.getKey(), entry.getValue()));
        JsonObject series = type.equals("SERIES") ? node : nodes.get(str(node, "seriesId"));
        if (series != null) {
            JsonArray seasons = new JsonArray();
            JsonArray numbers = new JsonArray();
            for (JsonElement s : arr(series, "seasons")) {
                JsonObject season = s.getAsJsonObject();
                numbers.add(obj("id", str(season, "id"), "number", str(season, "number"), "title", str(season, "title"), "ownsEpisode", false));
                if (type.equals("SERIES") || str(season, "id").equals(str(node, "id")) || str(season, "id").equals(str(node, "seasonId"))) {
                    seasons.add(season(season));
                }
            }
            d.addProperty("seriesId", str(series, "id"));
            d.addProperty("seriesTitle", str(series, "title"));
            d.addProperty("seriesDescription", str(series, "description"));
            d.add("seasonNumbers", numbers);
            d.add("seasons", seasons);
        }
        JsonObject season = type.equals("SEASON") ? node : nodes.get(str(node, "seasonId"));
        if (season != null) {
            d.addProperty("seasonId", str(season, "id"));
            d.addProperty("seasonNumber", num(season, "number", 0));
            d.addProperty("seasonTitle", str(season, "title"));
        }
        if (type.equals("EPISODE")) {
            d.addProperty("episodeNumber", num(node, "number", 0));
        }
        return d;
    }

    /** The fields shared by details, bundle children, seasons and episodes. */
    private JsonObject summary(JsonObject node) {
        return obj("id", str(node, "id"), "title", str(node, "title"), "contentType", str(node, "contentType"),
                "description", str(node, "description"), "releaseYear", str(node, "releaseYear"), "runtime", str(node, "runtime"),
                "origReleaseDate", str(node, "origReleaseDate"), "originalBroadcastDate", str(node, "origReleaseDate"),
                "images", images(str(node, "id"), iconicType(node)), "offers", offers(node), "rights", new JsonArray(),
                "deviceMedia", obj("isPlayable", false));
    }

    private JsonObject season(JsonObject season) {
        JsonArray episodes = new JsonArray();
        for (JsonElement e : arr(season, "episodes")) {
            JsonObject episode = summary(e.getAsJsonObject());
            episode.addProperty("number", str(e.getAsJsonObject(), "number"));
            episode.addProperty("rating", str(e.getAsJsonObject(), "rating"));
            episode.addProperty("hasRights", false);
            episodes.add(episode);
        }
        JsonObject s = summary(season);
        s.addProperty("number", str(season, "number"));
        s.addProperty("seriesId", str(season, "seriesId"));
        s.addProperty("isInWatchlist", false);
        s.add("episodes", episodes);
        return s;
    }

    /** OffersObject: the PURCHASE and RENTAL offers and the cheapest of each. */
    JsonObject offers(JsonObject node) {
        JsonObject offers = new JsonObject();
        for (String type : new String[] {"PURCHASE", "RENTAL"}) {
            JsonArray list = new JsonArray();
            JsonObject cheapest = null;
            for (JsonElement o : arr(node, "offers")) {
                JsonObject source = o.getAsJsonObject();
                if (type.equals(str(source, "type"))) {
                    String definition = str(source, "definition");
                    JsonObject price = obj("price", source.get("price").getAsDouble(), "currency", "USD");
                    JsonObject offer = obj("sku", (str(node, "id") + "-" + type + "-" + definition).toLowerCase(Locale.ROOT),
                            "technicolorId", str(node, "id"), "contentTitle", str(node, "title"), "contentType", str(node, "contentType"),
                            "acquisitionType", type, "definition", definition, "name", definition + " " + type.toLowerCase(Locale.ROOT),
                            "price", price.get("price"), "purchasePrice", price, "originalPrice", price,
                            "releaseType", type.equals("RENTAL") ? "vod" : "est", "status", "ACTIVE");
                    list.add(offer);
                    if (cheapest == null || price.get("price").getAsDouble() < cheapest.getAsJsonObject("purchasePrice").get("price").getAsDouble()) {
                        cheapest = obj("sku", offer.get("sku"), "purchasePrice", price);
                    }
                }
            }
            offers.add(type, list);
            if (cheapest != null) {
                offers.add(type.toLowerCase(Locale.ROOT) + "StartingFrom", cheapest);
            }
        }
        return offers;
    }

    /** "More <first genre>": the other titles of that genre, linking to the genre list. */
    private JsonArray related(JsonObject node) {
        JsonArray related = new JsonArray();
        String type = str(node, "contentType");
        if (arr(node, "genres").isEmpty() || type.equals("SEASON") || type.equals("EPISODE")) {
            return related;
        }
        String genre = arr(node, "genres").get(0).getAsString();
        String contentTypes = type.equals("SERIES") ? "tvshows" : "movie";
        List<String> ids = byGenre(contentTypes, genre);
        ids.remove(str(node, "id"));
        JsonArray items = new JsonArray();
        ids.forEach(id -> items.add(obj("id", id, "title", str(nodes.get(id), "title"), "contentType", str(nodes.get(id), "contentType"))));
        related.add(obj("title", "More " + genre, "queryString", genreUrl(contentTypes, genre), "listType", "CONTENT",
                "totalCount", String.valueOf(ids.size()), "items", items));
        return related;
    }

    // ---- catalog service ----

    /** CatalogImages: a portrait and a landscape iconic image, as the splash screen needs. */
    private Reply catalogImages(Req req) {
        JsonObject node = found(nodes.get(req.var("id")), "content");
        JsonArray images = new JsonArray();
        for (int[] size : new int[][] {{1080, 1920}, {1920, 1080}}) {
            images.add(obj("type", iconicType(node), "width", size[0], "height", size[1], "description", str(node, "title"),
                    "url", art(req.var("id"), iconicType(node), size[0], size[1])));
        }
        return Reply.ok(obj("hitCount", images.size(), "images", images));
    }

    private Reply person(Req req) {
        JsonObject person = found(people.get(req.var("id")), "person");
        String id = str(person, "id");
        return Reply.ok(obj("id", id, "name", str(person, "name"), "birthdate", str(person, "birthdate"), "birthplace", str(person, "birthplace"),
                "picture", obj("url", art(id, "person", 400, 600), "width", 400, "height", 600)));
    }

    private JsonObject credit(String personId, String role) {
        return obj("id", personId, "name", str(found(people.get(personId), "person"), "name"), "role", role);
    }

    // ---- images ----

    /**
     * A solid-colour PNG. Size: the "sizes" query (WxH), else a WxH last path segment, else 300x450.
     * Colour: from the content id ("id" query or /img/art/{id}/...), else from the whole URL, so one title keeps one colour.
     */
    private Reply image(Req req) throws IOException {
        String[] segments = req.path.split("/");
        String sizes = req.param("sizes") != null ? req.param("sizes") : segments[segments.length - 1];
        int width = 300;
        int height = 450;
        if (sizes.matches("\\d{1,5}x\\d{1,5}")) {
            width = Integer.parseInt(sizes.substring(0, sizes.indexOf('x')));
            height = Integer.parseInt(sizes.substring(sizes.indexOf('x') + 1));
        } else if (req.param("sizes") != null) {
            throw new Fail(400, "sizes must look like 300x450.");
        }
        if (width < 1 || height < 1 || width > 4096 || height > 4096) {
            throw new Fail(400, "Image sizes must be between 1 and 4096.");
        }
        String key = req.param("id") != null ? req.param("id")
                : segments.length > 3 && segments[2].equals("art") ? segments[3] : req.exchange.getRequestURI().toString();
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Detail images: the horizontal art of the given type, then a vertical poster. */
    private JsonArray images(String id, String type) {
        JsonArray images = new JsonArray();
        images.add(obj("url", art(id, type, 1280, 720), "type", type, "orientation", "h", "width", 1280, "height", 720, "preferred", true));
        images.add(obj("url", art(id, "poster", 600, 900), "type", "poster", "orientation", "v", "width", 600, "height", 900, "preferred", true));
        return images;
    }

    private static String iconicType(JsonObject node) {
        return switch (str(node, "contentType")) {
            case "SERIES" -> "series iconic";
            case "SEASON" -> "season iconic";
            case "EPISODE" -> "episode iconic";
            default -> "iconic";
        };
    }

    // ---- small helpers ----

    private String art(String id, String type, int width, int height) {
        return base + "/img/art/" + id + "/" + slug(type) + "/" + width + "x" + height;
    }

    private String listUrl(String id) {
        return base + "/lists/v2/list/" + id;
    }

    private String genreUrl(String contentTypes, String genre) {
        return base + "/lists/v2/discovery/list/genre?contentTypes=" + contentTypes + "&q=" + encode(genre);
    }

    /** The value, or a 404 naming what is missing. */
    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new Fail(404, "No such " + what + ".");
        }
        return value;
    }

    private static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
