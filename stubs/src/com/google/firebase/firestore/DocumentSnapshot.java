// Stand-in for firebase-firestore (not served): a document as read from the local backend.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;   // null when the document does not exist

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    /** The fields (whole numbers as Long, others as Double), or null when the document does not exist. */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : castMap(BeanMapper.copy(data));
    }

    /** A field by name or dotted path, or null. */
    @Nullable
    public Object get(@NonNull String field) {
        if (data == null) return null;
        if (FieldPath.DOCUMENT_ID.equals(field)) return getId();
        Object cur = data;
        for (String part : field.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return BeanMapper.copy(cur);
    }

    /** The document as an object of the given class (bean property names, @PropertyName), or null. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : BeanMapper.toObject(data, valueType);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    @NonNull
    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
