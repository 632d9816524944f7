/*
 * Stands in for the Firebase Realtime Database client, which is not served here. See FirebaseDatabase.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Children are always ordered by key, so orderByKey only marks the query as the app writes it. */
public class Query {

    final String path;
    final String endBefore;
    final int limit;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    Query(String path, String endBefore, int limit) {
        this.path = path;
        this.endBefore = endBefore;
        this.limit = limit;
    }

    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        return new Query(path, endBefore, limit);
    }

    public Query endBefore(String key) {
        return new Query(path, key, limit);
    }

    /**
     * Reads the document and hands the listener one snapshot on the main thread, after this returns,
     * unless the listener has been removed from this query by then.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener)) {
                return;
            }
            DataSnapshot snapshot;
            try {
                snapshot = select(new DataSnapshot(null, read()).child(path));
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            listener.onDataChange(snapshot);
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the children with keys strictly before endBefore, then the last limit of them. */
    private DataSnapshot select(DataSnapshot node) throws Exception {
        if (!(node.value instanceof JSONObject)) {
            return node;
        }
        List<String> keys = DataSnapshot.sortedKeys((JSONObject) node.value);
        if (endBefore != null) {
            keys.removeIf(key -> DataSnapshot.KEY_ORDER.compare(key, endBefore) >= 0);
        }
        keys = keys.subList(Math.max(0, keys.size() - limit), keys.size());
        JSONObject result = new JSONObject();
        for (String key : keys) {
            result.put(key, ((JSONObject) node.value).get(key));
        }
        return new DataSnapshot(node.getKey(), keys.isEmpty() ? null : result);
    }

    private static JSONObject read() throws Exception {
        String url = System.getProperty("firebase.database.url");
        if (url == null) {
            return new JSONObject();
        }
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
