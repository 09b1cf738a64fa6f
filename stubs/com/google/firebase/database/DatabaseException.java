// Stand-in for Firebase's Realtime Database client: the error that it throws when it is misused.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
