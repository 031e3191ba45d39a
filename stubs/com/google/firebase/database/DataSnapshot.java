// Stand-in for the Firebase Realtime Database's DataSnapshot (not served by the registry): an
// immutable copy of one node of the in-memory tree. getValue(Class) maps it onto a class with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object plainValue) {
        this.ref = ref;
        this.value = plainValue;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Children come in insertion order, not in the key order the real client gives them.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public Object getPriority() {
        // Always null here, as the tree keeps no priorities; the real client returns any priority
        // that was set.
        return null;
    }

    /** A Map, a List (for keys 0..n-1), a String, a Long, a Double, a Boolean or null. */
    public Object getValue() {
        return toJavaValue(value);
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // Gson fills fields directly, so setters, PropertyName and Exclude are not honoured as
        // they are by the real mapper.
        return GSON.fromJson(toJson(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }

    private static Object toJavaValue(Object plain) {
        if (!(plain instanceof Map)) {
            return plain;
        }
        Map<?, ?> map = (Map<?, ?>) plain;
        // Only keys 0..n-1 in insertion order make a List, so {"1":x,"0":y} or {"0":x,"2":z} stay
        // maps, while the real client sorts keys and also lists mostly filled sparse keys with
        // null gaps.
        boolean isList = !map.isEmpty();
        int i = 0;
        for (Object key : map.keySet()) {
            if (!String.valueOf(i++).equals(key)) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object v : map.values()) {
                list.add(toJavaValue(v));
            }
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), toJavaValue(e.getValue()));
        }
        return result;
    }

    private static JsonElement toJson(Object plain) {
        Object v = toJavaValue(plain);
        return GSON.toJsonTree(v);
    }

    static Object copy(Object plain) {
        if (plain instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
                result.put((String) e.getKey(), copy(e.getValue()));
            }
            return result;
        }
        return plain;
    }

    /** Turns a value given to setValue into the tree's form: maps, strings, longs, doubles, booleans. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.2e18 ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toPlain(e.getValue());
                if (child != null) {
                    result.put(String.valueOf(e.getKey()), child);
                }
            }
            return result.isEmpty() ? null : result;
        }
        // Arrays are stored like Lists here; the real client throws DatabaseException for arrays.
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                Object child = toPlain(items.get(i));
                if (child != null) result.put(String.valueOf(i), child);
            }
            return result.isEmpty() ? null : result;
        }
        if (value instanceof JsonElement) {
            return fromJson((JsonElement) value);
        }
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return toPlain(p.getAsDouble());
            return p.getAsString();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) result.put(String.valueOf(i), child);
            }
        } else {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) result.put(e.getKey(), child);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
