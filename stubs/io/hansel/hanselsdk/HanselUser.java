// Stand-in for the Hansel SDK's HanselUser (not served by the registry): user id and attributes,
// kept in memory only; nothing is sent anywhere.
package io.hansel.hanselsdk;

import java.util.HashMap;
import java.util.Map;

public final class HanselUser {
    private String userId;
    private final Map<String, Object> attributes = new HashMap<>();

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void putAttribute(String key, double value) {
        attributes.put(key, value);
    }

    public synchronized void putAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public synchronized void putAttributes(Map<String, ?> values) {
        if (values != null) {
            attributes.putAll(values);
        }
    }

    public synchronized void clear() {
        userId = null;
        attributes.clear();
    }
}
