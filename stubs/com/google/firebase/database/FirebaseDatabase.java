// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which the
// registry does not serve. It keeps one in-memory JSON tree per process: values written with
// DatabaseReference.setValue / updateChildren (for example by a test) are served to the listeners
// of every query over that part of the tree. Nothing is synchronised with a server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The URL is ignored: every URL shares this one tree, unlike the real per-database instances.
     */
    public static FirebaseDatabase getInstance(String url) {
        return getInstance();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Does nothing, like goOnline and goOffline: no data goes to disk or a server.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public void goOnline() {
    }

    public void goOffline() {
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object plainValue) {
        if (path.isEmpty()) {
            root.clear();
            // A non-map root value leaves the tree empty, though the real database can hold a
            // primitive at its root.
            if (plainValue instanceof Map) {
                root.putAll((Map<String, Object>) plainValue);
            }
        } else {
            Map<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) {
                    if (plainValue == null) {
                        return;
                    }
                    next = new LinkedHashMap<String, Object>();
                    node.put(path.get(i), next);
                }
                node = (Map<String, Object>) next;
            }
            String last = path.get(path.size() - 1);
            if (plainValue == null) {
                node.remove(last);
            } else {
                node.put(last, plainValue);
            }
        }
        // Watchers of the path, its ancestors and descendants are called even when the value is
        // unchanged, unlike the real client.
        notifyChanged(path);
    }

    synchronized void add(Query.Registration registration) {
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void remove(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Query.Registration r = registrations.get(i);
            if (r.listener == listener && (query == null || r.query.path.equals(query.path))) {
                registrations.remove(i);
            }
        }
    }

    private void notifyChanged(List<String> changed) {
        for (Query.Registration r : new ArrayList<>(registrations)) {
            List<String> watched = r.query.path;
            int n = Math.min(watched.size(), changed.size());
            if (watched.subList(0, n).equals(changed.subList(0, n))) {
                deliver(r);
            }
        }
    }

    /** Listeners are called on the main thread, as the real client does. */
    private void deliver(final Query.Registration registration) {
        final DataSnapshot snapshot = registration.query.snapshot();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration) && !registration.once) {
                        return;
                    }
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }
}
