// Stand-in replacement for the app's back end: what each account owns and rents, the rights that details answer per
// caller, the library, purchase price preview, promo and gift-card verification, and purchases (paid through Billing).
package stubserver;

import static stubserver.Data.arr;
import static stubserver.Data.num;
import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

/** Entitlements seeded from entitlements.json; paid purchases add to them in memory. */
final class Entitlements {

    private static final long DAY = 24L * 3600 * 1000;

    /** One title an account owns (rental false) or rents, in one definition. */
    record Entitlement(String contentId, String definition, boolean rental, long created, String transactionId) {
    }

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final long activationMillis;
    private final long viewingMillis;
    private final Map<String, List<Entitlement>> byProfile = new HashMap<>();
    private final JsonObject codes;
    private final double taxRate;
    private int transactions;
    /** Decides each purchase's charge; unpaid unless a test hands over another decision. */
    volatile Billing billing = Billing.UNPAID;

    Entitlements(Data data, Accounts accounts, Catalogue catalogue) {
        this.accounts = accounts;
        this.catalogue = catalogue;
        JsonObject seed = data.load("entitlements.json");
        activationMillis = num(seed, "rentalActivationDays", 30) * DAY;
        viewingMillis = num(seed, "rentalViewingHours", 48) * 3600 * 1000;
        codes = data.load("billing-codes.json");
        taxRate = codes.get("salesTaxRate").getAsDouble();
        JsonObject seeded = seed.getAsJsonObject("accounts");
        for (String email : seeded.keySet()) {
            for (JsonElement e : seeded.getAsJsonArray(email)) {
                JsonObject json = e.getAsJsonObject();
                add(accounts.profileId(email), str(json, "contentId"), str(json, "definition"), "RENTAL".equals(str(json, "type")),
                        System.currentTimeMillis() - num(json, "daysAgo", 0) * DAY);
            }
        }
    }

    void routes(Http http) {
        http.add("GET", "/explore/household/user/library", this::library);
        http.add("GET", "/facade/v3/transaction/{id}/{type}/{definition}/preview", this::preview);
        http.add("PUT", "/billing/v2.1/verify", this::verify);
        http.add("POST", "/facade/v2/transaction/purchase", this::purchase);
    }

    // ---- library ----

    /**
     * The caller's library: filters are content types (MOVIE; TV, SERIES, SEASON) and acquisitions (PURCHASED,
     * RENTED, PREORDERED); each group given must match. A bundle is listed as its films. Sorted by title or date.
     */
    private Reply library(Req req) {
        String profileId = signedIn(req);
        Set<String> filters = Set.of(String.valueOf(req.param("filters")).split(","));
        List<JsonObject> items = new ArrayList<>();
        for (Entitlement e : of(profileId)) {
            JsonObject holder = catalogue.node(e.contentId);
            String type = str(holder, "contentType");
            boolean tv = type.equals("SEASON") || type.equals("EPISODE");
            if (matches(filters, Set.of("MOVIE", "TV", "SERIES", "SEASON"), tv ? Set.of("TV", "SERIES", "SEASON") : Set.of("MOVIE"))
                    && matches(filters, Set.of("PURCHASED", "RENTED", "PREORDERED"), Set.of(e.rental ? "RENTED" : "PURCHASED"))) {
                List<String> ids = new ArrayList<>();
                arr(holder, "children").forEach(child -> ids.add(child.getAsString()));
                for (String id : ids.isEmpty() ? List.of(e.contentId) : ids) {
                    items.add(libraryItem(e, id));
                }
            }
        }
        Comparator<JsonObject> order = "ALPHABETICAL".equals(req.param("sort"))
                ? Comparator.comparing(item -> str(item, "title").toLowerCase(Locale.ROOT))
                : Comparator.comparingLong(item -> item.get("acquired").getAsLong());
        items.sort("ASC".equals(req.param("sort-order")) ? order : order.reversed());
        int start = Math.max(0, Math.min(req.intParam("start-index", 0), items.size()));
        int count = Math.max(0, req.intParam("count", items.size()));
        JsonArray contents = new JsonArray();
        items.subList(start, (int) Math.min((long) start + count, items.size())).forEach(contents::add);
        return Reply.ok(obj("hitCount", items.size(), "contents", contents));
    }

    /** True when the request names none of the group's filters, or one of the wanted ones. */
    private static boolean matches(Set<String> filters, Set<String> group, Set<String> wanted) {
        return filters.stream().noneMatch(group::contains) || filters.stream().anyMatch(wanted::contains);
    }

    private JsonObject libraryItem(Entitlement e, String id) {
        JsonObject node = catalogue.node(id);
        JsonObject item = catalogue.listItem(id);
        JsonArray genres = new JsonArray();
        arr(node, "genres").forEach(g -> genres.add(obj("displayName", g.getAsString())));
        JsonObject poster = item.getAsJsonArray("images").get(0).getAsJsonObject();
        item.addProperty("template", "defaultItem");
        item.add("genres", genres);
        item.add("rating", obj("value", str(node, "rating")));
        item.addProperty("runtime", str(node, "runtime"));
        item.addProperty("origReleaseDate", str(node, "origReleaseDate"));
        JsonArray thumbnails = new JsonArray();
        thumbnails.add(obj("url", poster.get("url"), "width", poster.get("width"), "height", poster.get("height")));
        item.add("thumbnails", thumbnails);
        JsonObject right = right(e, id, str(node, "title"));
        item.addProperty("timeLeftToActivateInMS", num(right, "timeLeftToActivateInMS", 0));
        item.addProperty("timeLeftToViewInMS", num(right, "timeLeftToViewInMS", 0));
        item.addProperty("acquired", e.created);
        return item;
    }

    // ---- purchase ----

    /** Price, tax and the caller's card for one offer of a title (no adjustments until codes are verified). */
    private Reply preview(Req req) {
        JsonObject offer = offer(req.var("id"), req.var("type").toUpperCase(Locale.ROOT), req.var("definition"), null);
        JsonObject card = accounts.activePayment(req);
        JsonObject reply = total(offer.get("price").getAsDouble(), new JsonArray());
        reply.add("offer", offer);
        reply.add("adjustments", new JsonArray());
        reply.add("profile", obj("has_duplicates", false, "has_ma_access", false, "has_dma_access", false));
        if (card != null) {
            String number = str(card, "cardNumber");
            reply.add("paymentMethod", obj("cardType", str(card, "cardType"), "cardLast4Digits", number.substring(number.length() - 4),
                    "expire", str(card, "expire")));
        }
        return Reply.ok(reply);
    }

    /** Verifies promo codes and gift cards against the items' price (VerifyBilling → Billing). */
    private Reply verify(Req req) {
        signedIn(req);
        JsonObject body = req.json();
        double price = 0;
        for (JsonElement item : arr(body, "items")) {
            price += item.getAsJsonObject().get("price").getAsDouble();
        }
        return Reply.ok(total(price, adjustments(arr(body, "adjustments"), price)));
    }

    /** Buys or rents an offer: the total (after verified codes) is charged through Billing; paid, the title is the caller's. */
    private Reply purchase(Req req) {
        String profileId = signedIn(req);
        JsonObject body = req.json();
        JsonObject offer = offer(str(body, "contentId"), null, null, str(body, "sku"));
        boolean rental = "RENTAL".equals(str(offer, "acquisitionType"));
        for (Entitlement e : of(profileId)) {
            if (e.contentId.equals(str(body, "contentId")) && (!e.rental || rental)) {
                throw new Fail(400, "You already have this title in your library.");
            }
        }
        double price = offer.get("price").getAsDouble();
        JsonArray adjustments = adjustments(arr(body, "adjustments"), price);
        double total = total(price, adjustments).get("grandTotal").getAsDouble();
        String declined = billing.charge(profileId, str(offer, "sku"), total);
        if (declined != null) {
            throw new Fail(400, "PAYMENT_DECLINED", declined);
        }
        Entitlement e = add(profileId, str(body, "contentId"), str(offer, "definition"), rental, System.currentTimeMillis());
        return Reply.ok(obj("transactionId", e.transactionId, "transactionHandle", e.transactionId, "paidPrice", total,
                "offer", offer, "adjustments", adjustments));
    }

    /** The offer of a title by type and definition, or by sku; 404 when the title has none such. */
    private JsonObject offer(String contentId, String type, String definition, String sku) {
        JsonObject node = catalogue.node(String.valueOf(contentId));
        JsonObject offers = node == null ? new JsonObject() : catalogue.offers(node);
        for (String t : new String[] {"PURCHASE", "RENTAL"}) {
            for (JsonElement o : arr(offers, t)) {
                JsonObject offer = o.getAsJsonObject();
                if (sku != null ? sku.equals(str(offer, "sku")) : t.equals(type) && str(offer, "definition").equalsIgnoreCase(definition)) {
                    return offer;
                }
            }
        }
        throw new Fail(404, "No such offer.");
    }

    /**
     * Each promo code and gift card checked against billing-codes.json: known ones are verified with the amount they
     * take off (up to what is left to pay), unknown ones come back unverified. An expired or redeemed promotion fails
     * the whole call with its code (190230, 190240) in the message.
     */
    private JsonArray adjustments(JsonArray asked, double price) {
        JsonArray answered = new JsonArray();
        double left = price;
        for (JsonElement a : asked) {
            JsonObject adjustment = a.getAsJsonObject().deepCopy();
            String kind = String.valueOf(str(adjustment, "typeAdj"));
            JsonObject known = null;
            if (kind.equals("mgo-promotion") || str(adjustment, "redeemCode") != null) {
                known = find("promotions", "code", str(adjustment, "redeemCode"));
                if (known != null && str(known, "status") != null) {
                    throw new Fail(400, str(known, "status"), "Promotion " + str(known, "status") + ": " + str(known, "message"));
                }
            } else if (kind.equals("brabelio-gift-card")) {
                known = find("giftCards", "number", str(adjustment, "giftCardNumber"));
                known = known != null && str(known, "pin").equals(str(adjustment, "giftCardPin")) ? known : null;
            } else {
                continue;
            }
            double amount = known == null ? 0 : Math.min(left, known.get("amount").getAsDouble());
            left -= amount;
            adjustment.addProperty("verified", known != null);
            adjustment.addProperty("amount", amount);
            adjustment.addProperty("description", known == null ? "This code is not valid." : str(known, "description"));
            answered.add(adjustment);
        }
        return answered;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(codes, list)) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(String.valueOf(value).trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The price less the verified adjustments, plus sales tax on what is left: grandTotal, salesTax, settings. */
    private JsonObject total(double price, JsonArray adjustments) {
        double taxable = price;
        for (JsonElement a : adjustments) {
            taxable -= a.getAsJsonObject().get("amount").getAsDouble();
        }
        taxable = Math.max(0, taxable);
        double tax = Math.round(taxable * taxRate * 100) / 100.0;
        return obj("grandTotal", Math.round((taxable + tax) * 100) / 100.0, "adjustments", adjustments,
                "salesTax", obj("salesTaxAmount", tax, "taxableAmount", taxable),
                "salesTaxSettings", obj("selectedOption", codes.get("salesTaxOption").getAsInt()));
    }

    private String signedIn(Req req) {
        String profileId = accounts.profileOf(req);
        if (profileId == null) {
            throw new Fail(401, "Sign in is required.");
        }
        return profileId;
    }

    synchronized Entitlement add(String profileId, String contentId, String definition, boolean rental, long created) {
        Entitlement entitlement = new Entitlement(contentId, definition, rental, created, "tx-" + (++transactions));
        byProfile.computeIfAbsent(profileId, p -> new ArrayList<>()).add(entitlement);
        return entitlement;
    }

    synchronized List<Entitlement> of(String profileId) {
        return new ArrayList<>(byProfile.getOrDefault(profileId, List.of()));
    }

    /**
     * Fills the "rights" of a details document and of its children, seasons and episodes with the caller's rights
     * (none for a guest). Owned content answers no RENTAL offers; episodes say hasRights, season numbers ownsEpisode.
     */
    JsonObject addRights(Req req, JsonObject detail) {
        String profileId = accounts.profileOf(req);
        if (profileId != null) {
            fill(of(profileId), detail);
            for (JsonElement n : arr(detail, "seasonNumbers")) {
                JsonObject number = n.getAsJsonObject();
                number.addProperty("ownsEpisode", owns(of(profileId), str(number, "id")));
            }
        }
        return detail;
    }

    private void fill(List<Entitlement> owned, JsonObject node) {
        JsonArray rights = rights(owned, str(node, "id"));
        if (node.has("rights")) {
            node.add("rights", rights);
        }
        if (node.has("hasRights")) {
            node.addProperty("hasRights", !rights.isEmpty());
        }
        boolean purchased = false;
        for (JsonElement r : rights) {
            purchased |= !r.getAsJsonObject().get("rental").getAsBoolean();
        }
        if (purchased && node.get("offers") instanceof JsonObject offers) {
            offers.remove("RENTAL");
            offers.remove("rentalStartingFrom");
        }
        for (String key : new String[] {"children", "seasons", "episodes"}) {
            arr(node, key).forEach(child -> fill(owned, child.getAsJsonObject()));
        }
    }

    /** True when the season (or any of its episodes) is owned or rented. */
    private boolean owns(List<Entitlement> owned, String seasonId) {
        if (!rights(owned, seasonId).isEmpty()) {
            return true;
        }
        for (JsonElement e : arr(catalogue.node(seasonId), "episodes")) {
            if (!rights(owned, str(e.getAsJsonObject(), "id")).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Rights to the content: held on itself, on its season (an episode), or on a bundle that holds it. */
    JsonArray rights(List<Entitlement> owned, String id) {
        JsonObject node = catalogue.node(id);
        JsonArray rights = new JsonArray();
        for (Entitlement e : owned) {
            JsonObject holder = catalogue.node(e.contentId);
            if (e.contentId.equals(id) || (node != null && e.contentId.equals(str(node, "seasonId")))
                    || (holder != null && arr(holder, "children").contains(new JsonPrimitive(id)))) {
                rights.add(right(e, id, node == null ? null : str(node, "title")));
            }
        }
        return rights;
    }

    private JsonObject right(Entitlement e, String contentId, String contentName) {
        long now = System.currentTimeMillis();
        JsonObject right = obj("contentId", contentId, "contentName", contentName, "definition", e.definition,
                "streamingDefinition", e.definition, "downloadDefinition", e.definition, "rental", e.rental,
                "isStreamable", true, "isDownloadable", true, "status", "ACTIVE", "transactionId", e.transactionId,
                "createDate", e.created, "alid", "alid-" + contentId);
        if (e.rental) {
            right.addProperty("activationWindowStartDate", e.created);
            right.addProperty("activationWindowEndDate", e.created + activationMillis);
            right.addProperty("timeLeftToActivateInMS", Math.max(0, e.created + activationMillis - now));
            right.addProperty("timeLeftToViewInMS", viewingMillis);
        }
        return right;
    }
}
