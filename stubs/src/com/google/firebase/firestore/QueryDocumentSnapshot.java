// Stand-in for firebase-firestore (not served): a document of a query result; it always exists.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }

    @NonNull
    @Override
    public Map<String, Object> getData() {
        return castMap(BeanMapper.copy(data));
    }

    @NonNull
    @Override
    public <T> T toObject(@NonNull Class<T> valueType) {
        return BeanMapper.toObject(data, valueType);
    }
}
