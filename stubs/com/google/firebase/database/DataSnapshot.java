// Stand-in for Firebase's Realtime Database client: the data at one place of the in-memory tree.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String key : path.split("/")) {
            Object node = snapshot.value instanceof JSONObject ? ((JSONObject) snapshot.value).opt(key) : null;
            snapshot = new DataSnapshot(key, node);
        }
        return snapshot;
    }

    /**
     * Gives the raw JSONObject for a parent node, where Firebase gives a Map.
     */
    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    /** The children, ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<String>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        // Plain string order; Firebase puts keys that parse as integers first, in numeric order.
        Collections.sort(keys);
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        for (String childKey : keys) {
            children.add(child(childKey));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }
}
