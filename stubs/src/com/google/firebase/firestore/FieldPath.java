// Stand-in for firebase-firestore (not served): a field path; documentId() names the document id.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * No FieldPath.of here, unlike the public class; only documentId() builds one.
 */
public final class FieldPath {
    static final String DOCUMENT_ID = "__name__";
    private final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    @NonNull
    public static FieldPath documentId() {
        return new FieldPath(DOCUMENT_ID);
    }

    String asString() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldPath && ((FieldPath) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
