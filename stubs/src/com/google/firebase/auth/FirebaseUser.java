// Stand-in for firebase-auth (not served): the user signed in with a custom token; uid is the token's uid.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @NonNull
    @Override
    public String toString() {
        return "FirebaseUser(" + uid + ")";
    }
}
