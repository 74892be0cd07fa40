// Stand-in replacement for the app's back end: the trailers tab's video gallery placement.
package stubserver;

import static stubserver.Data.arr;
import static stubserver.Data.obj;
import static stubserver.Data.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.Function;
import stubserver.Http.Reply;

/**
 * GET /facade/v3/placements/fnow-video-gallery/content: one video per catalogue title that has a trailer, in
 * catalogue order, the first one featured. Each links to the title with the app's own view link
 * (mgo://com.cytetec/view/{id}/{contentType}, as GCMIntentService builds it) and names it as content_id.
 */
final class Gallery {

    private final String base;
    private final JsonArray titles;
    private final Function<JsonObject, JsonArray> trailers;

    /** trailers gives a title's trailer media ({url,...} objects), as its details answer them. */
    Gallery(Data data, Function<JsonObject, JsonArray> trailers) {
        this.base = data.base;
        this.titles = arr(data.load("catalogue.json"), "titles");
        this.trailers = trailers;
    }

    /** Register before Catalogue: its placements/{slug} route would answer this slug with 404. */
    void routes(Http http) {
        http.add("GET", "/facade/v3/placements/fnow-video-gallery/content", req -> Reply.ok(gallery()));
    }

    private JsonObject gallery() {
        JsonArray videos = new JsonArray();
        for (JsonElement t : titles) {
            JsonObject title = t.getAsJsonObject();
            JsonArray media = trailers.apply(title);
            if (media.isEmpty()) {
                continue;
            }
            String id = str(title, "id");
            videos.add(obj("caption", str(title, "title"), "description", str(title, "description"),
                    "video_url", str(media.get(0).getAsJsonObject(), "url"), "content_id", id,
                    "action_url", "mgo://com.cytetec/view/" + id + "/" + str(title, "contentType"), "action_title", "Rent or buy",
                    "enable_featured", videos.isEmpty(), "featured_text", "",
                    "iconic_image_url", base + "/img/art/" + id + "/iconic/1280x720", "poster_image_url", base + "/img/art/" + id + "/poster/600x900"));
        }
        return obj("id", 2, "slug", "fnow-video-gallery", "title", "Trailers", "content", obj("videos", videos));
    }
}
