// Stand-in replacement for the app's back end: read-only access to the JSON data files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Loads data files (with "{BASE}" replaced by the server's base URL) and reads JSON values. */
final class Data {

    final Path dir;
    final String base;

    Data(Path dir, String base) {
        this.dir = dir;
        this.base = base;
    }

    /** A fresh parsed copy of a data file, so callers may change it freely. */
    JsonObject load(String name) {
        try {
            String text = Files.readString(dir.resolve(name)).replace("{BASE}", base);
            JsonObject object = JsonParser.parseString(text).getAsJsonObject();
            object.remove("_comment");
            return object;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read data file " + dir.resolve(name), e);
        }
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null) {
                object.add((String) pairs[i], value instanceof JsonElement element ? element : Http.GSON.toJsonTree(value));
            }
        }
        return object;
    }

    /** A string value, or null when absent or not a plain value. */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** A nested object, or null when absent or not an object. */
    static JsonObject sub(JsonObject object, String key) {
        return object.get(key) instanceof JsonObject nested ? nested : null;
    }

    static long num(JsonObject object, String key, long fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsLong();
    }

    static boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }
}
