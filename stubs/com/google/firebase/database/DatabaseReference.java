// Stand-in for Firebase's Realtime Database client: a place in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DatabaseReference {
    private static long lastPushKey;
    private final JSONObject root;
    private final String path;

    DatabaseReference(JSONObject root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(root, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** A new child whose key, made from the time, sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushKey = Math.max(System.currentTimeMillis(), lastPushKey + 1);
            return child("-" + lastPushKey);
        }
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        try {
            JSONObject node = root;
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    if (node.optJSONObject(key) == null) {
                        node.put(key, new JSONObject());
                    }
                    node = node.getJSONObject(key);
                }
            }
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                node.put(entry.getKey(), entry.getValue());
            }
            return Tasks.forResult(null);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** Calls onDataChange once, on the main thread, with what this place holds then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot = new DataSnapshot(null, root);
                listener.onDataChange(path.isEmpty() ? snapshot : snapshot.child(path));
            }
        });
    }

    /** Everything is held in memory already. */
    public void keepSynced(boolean keepSynced) {
    }
}
