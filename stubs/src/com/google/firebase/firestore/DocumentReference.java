// Stand-in for firebase-firestore (not served): one document at the local backend.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localstub.Async;
import localstub.Backend;

/**
 * Turns each read, write and listener into a call to the backend with this document's slash path,
 * and passes backend failures through mapError.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, Paths.collection(path + "/" + collectionPath));
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return Async.run(() -> snapshot(Backend.callObject("GET", "db/doc/" + Backend.encodePath(path), null)),
                DocumentReference::mapError);
    }

    /** Replaces the document with the given Map or bean. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        return commit(write("set", path, BeanMapper.serializeDocument(data)));
    }

    /** Updates fields (keys are dotted field paths); the document must exist. */
    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        return commit(write("update", path, BeanMapper.serializeDocument(data)));
    }

    @NonNull
    public Task<Void> update(@NonNull String field, Object value, Object... moreFieldsAndValues) {
        return commit(write("update", path, fieldPairs(field, value, moreFieldsAndValues)));
    }

    @NonNull
    public Task<Void> delete() {
        return commit(write("delete", path, null));
    }

    /** Calls the listener on the main thread with the document now and after every change. */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        final String url = "db/doc/" + Backend.encodePath(path);
        return Watch.start(since -> {
            Map<String, Object> answer = (Map<String, Object>) Backend.call("GET",
                    url + (since == null ? "" : "?wait=" + Watch.WAIT_SECONDS + "&since=" + since), null,
                    Watch.READ_TIMEOUT_MS);
            return new Watch.Result<>(snapshot(answer), answer);
        }, listener);
    }

    DocumentSnapshot snapshot(Map<String, Object> answer) {
        Object exists = answer.get("exists");
        Object data = answer.get("data");
        return new DocumentSnapshot(this, Boolean.TRUE.equals(exists) && data instanceof Map
                ? DocumentSnapshot.castMap(data) : null);
    }

    static Map<String, Object> fieldPairs(String field, Object value, Object[] more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(field, value);
        if (more.length % 2 != 0) throw new IllegalArgumentException("Missing value in call to update(). There "
                + "must be an even number of arguments that alternate between field names and values");
        for (int i = 0; i < more.length; i += 2) {
            Object k = more[i];
            // A key that is neither a String nor a FieldPath is turned into a String here; the
            // library throws IllegalArgumentException for it.
            m.put(k instanceof FieldPath ? ((FieldPath) k).asString() : String.valueOf(k), more[i + 1]);
        }
        return BeanMapper.serializeDocument(m);
    }

    static Map<String, Object> write(String op, String path, Map<String, Object> data) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("op", op);
        w.put("path", path);
        if (data != null) w.put("data", data);
        return w;
    }

    static Task<Void> commit(Map<String, Object>... writes) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> w : writes) list.add(w);
        return commitList(list);
    }

    static Task<Void> commitList(final List<Object> writes) {
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("writes", writes);
        return Async.run(() -> {
            Backend.call("POST", "db/commit", body);
            return null;
        }, DocumentReference::mapError);
    }

    static Exception mapError(Exception e) {
        return e instanceof Backend.BackendException ? FirebaseFirestoreException.from((Backend.BackendException) e) : e;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks at the path alone, where the library's DocumentReference also compares
        // the Firestore instance.
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
