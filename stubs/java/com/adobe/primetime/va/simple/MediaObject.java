// Stand-in for Adobe Media's MediaObject (MediaSDK is not served): holds the values it is given.
package com.adobe.primetime.va.simple;

import java.util.HashMap;
import java.util.Map;

public class MediaObject {
    final Map<String, Object> values = new HashMap<>();

    public void a(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
