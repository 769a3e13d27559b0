// Stand-in for firebase-auth (not served): signInWithCustomToken checks the token at the local backend
// (POST /auth/verifyCustomToken; tokens come from /auth/customToken) and keeps the user in the app's
// SharedPreferences, so it stays signed in across restarts.
package com.google.firebase.auth;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;

import java.util.Collections;
import java.util.Map;

import localstub.Async;
import localstub.Backend;

/**
 * Sends the custom token to the backend and keeps only the returned uid; unlike firebase-auth,
 * whose getInstance throws IllegalStateException when no default FirebaseApp was initialized,
 * getInstance here needs no initialization.
 */
public class FirebaseAuth {
    private static final String PREFS = "local_firebase_auth";
    private static FirebaseAuth instance;
    private FirebaseUser current;   // kept here only without a Context

    private FirebaseAuth() {}

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        SharedPreferences p = Backend.prefs(PREFS);
        if (p == null) return current;
        String uid = p.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull final String token) {
        return Async.run(() -> {
            Map<String, Object> answer = Backend.callObject("POST", "auth/verifyCustomToken",
                    Collections.singletonMap("token", token));
            final FirebaseUser user = new FirebaseUser(String.valueOf(answer.get("uid")));
            setCurrent(user);
            return (AuthResult) () -> user;
        }, e -> {
            if (!(e instanceof Backend.BackendException)) return e;
            Backend.BackendException b = (Backend.BackendException) e;
            if (b.unreachable()) return new FirebaseNetworkException(b.getMessage());
            return new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN", b.getMessage());
        });
    }

    public void signOut() {
        setCurrent(null);
    }

    private synchronized void setCurrent(FirebaseUser user) {
        current = user;
        SharedPreferences p = Backend.prefs(PREFS);
        if (p != null) {
            if (user == null) p.edit().remove("uid").apply();
            else p.edit().putString("uid", user.getUid()).apply();
        }
    }
}
