// Stand-in for the Firebase Realtime Database's Query (not served by the registry): ordering,
// ranges and limits are applied locally to the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores ordering, bounds and limit on immutable copies, and snapshot() applies them to the tree
 * that FirebaseDatabase keeps in memory. A query without any orderBy call ranges and sorts on
 * keys.
 */
public class Query {
    static final int BY_KEY = 0, BY_CHILD = 1, BY_VALUE = 2;

    final FirebaseDatabase database;
    final List<String> path;
    int orderBy = BY_KEY;
    boolean ordered;
    String orderChild;
    Object start;
    Object end;
    int limit = -1;
    boolean limitToLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.orderBy = orderBy;
        q.ordered = ordered;
        q.orderChild = orderChild;
        q.start = start;
        q.end = end;
        q.limit = limit;
        q.limitToLast = limitToLast;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.add(new Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.add(new Registration(this, listener, true));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(this, listener);
    }

    /**
     * The flag is ignored here, while the real Query keeps the location's data synced in its local
     * cache.
     */
    public void keepSynced(boolean keepSynced) {
    }

    private Query ordered(int by, String child) {
        if (ordered) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        Query q = copy();
        q.ordered = true;
        q.orderBy = by;
        q.orderChild = child;
        return q;
    }

    public Query orderByKey() {
        return ordered(BY_KEY, null);
    }

    public Query orderByChild(String child) {
        return ordered(BY_CHILD, child);
    }

    public Query orderByValue() {
        return ordered(BY_VALUE, null);
    }

    private Query limited(int n, boolean last) {
        if (n <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (limit >= 0) {
            throw new IllegalArgumentException("Can't call limitToLast on query with previously set limit!");
        }
        Query q = copy();
        q.limit = n;
        q.limitToLast = last;
        return q;
    }

    public Query limitToFirst(int limit) {
        return limited(limit, false);
    }

    public Query limitToLast(int limit) {
        return limited(limit, true);
    }

    /**
     * Setting a bound again here just replaces the earlier one, while the real Query throws
     * IllegalArgumentException when startAt or equalTo is called a second time.
     */
    public Query startAt(String value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query startAt(double value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query endAt(double value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        q.start = value;
        q.end = value;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object value = DataSnapshot.copy(database.read(path));
        if (value instanceof Map) {
            List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = orderBy == BY_KEY ? 0 : compareValues(sortValue(a), sortValue(b));
                    return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
                }
            });
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> e : entries) {
                Object v = orderBy == BY_KEY ? e.getKey() : sortValue(e);
                if (start != null && compareRange(v, start) < 0) continue;
                if (end != null && compareRange(v, end) > 0) continue;
                kept.add(e);
            }
            if (limit >= 0 && kept.size() > limit) {
                kept = limitToLast ? kept.subList(kept.size() - limit, kept.size()) : kept.subList(0, limit);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : kept) {
                result.put(e.getKey(), e.getValue());
            }
            value = result.isEmpty() ? null : result;
        }
        return new DataSnapshot(getRef(), value);
    }

    private Object sortValue(Map.Entry<String, Object> entry) {
        if (orderBy == BY_CHILD) {
            Object v = entry.getValue();
            for (String key : orderChild.split("/")) {
                v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
            }
            return v;
        }
        return entry.getValue();
    }

    private int compareRange(Object v, Object bound) {
        if (orderBy == BY_KEY) {
            // Under orderByKey this stub turns a numeric bound into text, so 5.0 becomes "5.0",
            // which is not an int and sorts after every integer key. The real Query rejects
            // non-string bounds combined with orderByKey.
            return compareKeys((String) v, String.valueOf(bound));
        }
        return compareValues(v, bound);
    }

    /** Keys that are 32-bit integers come first, numerically; then the rest, lexicographically. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null, false, true, numbers, strings, then objects, as Firebase orders values. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
