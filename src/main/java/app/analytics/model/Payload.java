package app.analytics.model;

import java.util.HashMap;

/**
 * Dynamic description of an information payload.
 *
 * Contains some values depending on the type of information.
 *
 * <b>Note:</b> The internal Map of values is always synchronized
 */
public class Payload {

    /**
     * Format of the request parameter value.
     */
    public enum Format {
        SHORT,
        // Add new formats here
    }

    /**
     * Name of the payload such as 'user', 'event' etc.
     */
    private final String             name;

    /**
     * List of values for this part with their optional format
     */
    private final HashMap<String, Value> values;

    /**
     * Only for child classes.
     *
     * @param name The payload name
     */
    Payload(String name) {
        this.name = name;
        this.values = new HashMap<String, Payload.Value>();
    }

    /**
     * Returns the map itself, not a copy. putValue locks on this map, so code reading it while
     * setters may run should hold the same lock.
     */
    public HashMap<String, Value> getValues() {
        synchronized (values) {
            return values;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a new value to the payload.
     *
     * @param key Key name
     * @param value Value for the key parameter
     * @param format Optional format of the output value
     */
    void putValue(String key, Object value, @SuppressWarnings("SameParameterValue") Object format) {
        // A later put for the same key replaces the earlier Value; a null value still creates an
        // entry.
        synchronized (values) {
            values.put(key, new Value(value, format));
        }
    }

    /**
     * Value holder for payloads.
     */
    public static class Value {

        public final Object value;
        public final Object format;

        public Value(Object value,
                     Object format) {
            this.value = value;
            this.format = format;
        }
    }
}
