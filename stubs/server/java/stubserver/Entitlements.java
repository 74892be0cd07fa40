// Stand-in replacement for the app's back end: what each account owns and rents, and the rights that details answer per caller.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stubserver.Http.Req;

/** Entitlements seeded from entitlements.json; purchases add to them in memory. */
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
    private int transactions;

    Entitlements(Data data, Accounts accounts, Catalogue catalogue) {
        this.accounts = accounts;
        this.catalogue = catalogue;
        JsonObject seed = data.load("entitlements.json");
        activationMillis = num(seed, "rentalActivationDays", 30) * DAY;
        viewingMillis = num(seed, "rentalViewingHours", 48) * 3600 * 1000;
        JsonObject seeded = seed.getAsJsonObject("accounts");
        for (String email : seeded.keySet()) {
            for (JsonElement e : seeded.getAsJsonArray(email)) {
                JsonObject json = e.getAsJsonObject();
                add(accounts.profileId(email), str(json, "contentId"), str(json, "definition"), "RENTAL".equals(str(json, "type")),
                        System.currentTimeMillis() - num(json, "daysAgo", 0) * DAY);
            }
        }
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
