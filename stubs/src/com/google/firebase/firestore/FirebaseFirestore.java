// Stand-in for firebase-firestore (not served): the document database, kept by the local backend
// (stubs/backend/server.py, /db/...). Calls run on a background thread and complete real Tasks.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {}

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, Paths.collection(collectionPath));
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(this, Paths.document(documentPath));
    }

    @NonNull
    public WriteBatch batch() {
        return new WriteBatch(this);
    }
}
