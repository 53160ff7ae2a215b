// Stand-in for Firebase Realtime Database (not served here): a path into the in-memory tree.
// Values are stored as Firebase stores them: maps as nodes, whole numbers as Long, strings and
// booleans as they are; null removes the node.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            Object stored = toStored(value);
            if (path.length == 0) {
                database.root.clear();
                if (stored instanceof Map) {
                    database.root.putAll((Map<String, Object>) stored);
                }
            } else if (stored == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], stored);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Delivers a snapshot of what is stored now, on the main looper.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database) {
            snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], toStored(read()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object read() {
        Object node = database.root;
        for (String name : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(name);
        }
        return node;
    }

    /**
     * A copy as Firebase keeps it; reading through it too means a snapshot never shares the tree.
     */
    private static Object toStored(Object value) {
        if (value instanceof Map) {
            Map<String, Object> node = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toStored(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
