// Stand-in for a Realtime Database snapshot (stubs/): one node of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node == JSONObject.NULL ? null : node;
    }

    public boolean hasChild(String name) {
        return node instanceof JSONObject o && !o.isNull(name);
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(node instanceof JSONObject o ? o.opt(name) : null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        Object v = node;
        if (v instanceof Number n) {
            if (type == int.class || type == Integer.class) v = n.intValue();
            else if (type == long.class || type == Long.class) v = n.longValue();
            else if (type == double.class || type == Double.class) v = n.doubleValue();
        }
        // Firebase converts to the requested class or throws on a mismatch, but this stub returns
        // the raw JSON value with an unchecked cast.
        return (T) v;
    }
}
