// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. Nobody is
// signed in when the app starts; only a test's own call to signInForTest signs a user in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** For tests only: signs in a user with this display name, which may be null. */
    public FirebaseUser signInForTest(String displayName) {
        currentUser = new FirebaseUser(displayName);
        return currentUser;
    }
}
