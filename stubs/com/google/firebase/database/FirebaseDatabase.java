// Stand-in for Firebase's Realtime Database client and server, which no registry serves here:
// the whole tree lives in memory, loaded at first use from database.json beside the stubs.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JSONObject root;
    private boolean used;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
                instance = new FirebaseDatabase(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("database.json can't be read", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(root, "");
    }

    /**
     * The tree is kept in memory only: there is no disk cache to turn on. As with the real client,
     * the setting is refused once the instance is in use.
     */
    public void setPersistenceEnabled(boolean enabled) {
        if (used) {
            throw new DatabaseException("setPersistenceEnabled must come before any other use of the database");
        }
    }
}
