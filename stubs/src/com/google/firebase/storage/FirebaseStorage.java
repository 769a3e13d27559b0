// Stand-in for firebase-storage (not served): files are kept by the local backend (stubs/backend/server.py,
// /files/<path>); a download URL is that backend address with a token that each upload renews.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {}

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The root of the bucket. */
    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
