// Stand-in for Firebase Realtime Database (not served here): what a node held when it was read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String name) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
        return new DataSnapshot(name, child);
    }

    public Object getValue() {
        return value;
    }

    /**
     * Numbers convert to the asked number type; anything else must already be of that type.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class) {
                return type.cast(number.longValue());
            } else if (type == Integer.class) {
                return type.cast(number.intValue());
            } else if (type == Double.class) {
                return type.cast(number.doubleValue());
            }
        }
        return type.cast(value);
    }
}
