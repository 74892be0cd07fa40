// Stand-in replacement for the back end's device-notifications service: the content of the messages pushed to devices.
package stubserver;

import static stubserver.Data.arr;
import static stubserver.Data.num;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import stubserver.Http.Fail;
import stubserver.Http.Reply;

/** GET {deviceNotificationsUrl}/api/message/{id}: the message a push notification names by id. */
final class Notifications {

    private final Map<String, JsonObject> messages = new HashMap<>();

    Notifications(Data data) {
        for (JsonElement m : arr(data.load("notifications.json"), "messages")) {
            messages.put(String.valueOf(num(m.getAsJsonObject(), "messageId", -1)), m.getAsJsonObject());
        }
    }

    void routes(Http http) {
        http.add("GET", "/notifications/api/message/{id}", req -> {
            JsonObject message = messages.get(req.var("id"));
            if (message == null) {
                throw new Fail(404, "No such message.");
            }
            return Reply.ok(message);
        });
    }
}
