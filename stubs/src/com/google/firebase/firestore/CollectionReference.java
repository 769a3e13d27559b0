// Stand-in for firebase-firestore (not served): a collection at the local backend; also a Query over it.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

import localstub.Async;
import localstub.Backend;

/**
 * Only document(path) and add() exist here; the public class also has document() with no argument
 * for a random id, getId and getPath.
 */
public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, Paths.document(path + "/" + documentPath));
    }

    /** Adds a document with a new random id. */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        final DocumentReference ref = document(id.toString());
        final java.util.Map<String, Object> write = DocumentReference.write("set", ref.getPath(),
                BeanMapper.serializeDocument(data));
        final java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("writes", java.util.Collections.singletonList(write));
        return Async.run(() -> {
            Backend.call("POST", "db/commit", body);
            return ref;
        }, DocumentReference::mapError);
    }
}
