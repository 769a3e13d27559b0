// Stand-in for firebase-firestore (not served): field transforms sent to the local backend as
// {"$fv": kind, ...} (see stubs/backend/server.py).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only delete and arrayUnion exist here; the public class also has serverTimestamp, increment and
 * arrayRemove.
 */
public abstract class FieldValue {
    FieldValue() {}

    /** The JSON form the backend applies. */
    abstract Map<String, Object> encode();

    @NonNull
    public static FieldValue delete() {
        return new FieldValue() {
            @Override
            Map<String, Object> encode() {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("$fv", "delete");
                return m;
            }
        };
    }

    @NonNull
    public static FieldValue arrayUnion(@NonNull Object... elements) {
        final List<Object> values = new ArrayList<>();
        for (Object e : elements) values.add(BeanMapper.serialize(e));
        return new FieldValue() {
            @Override
            Map<String, Object> encode() {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("$fv", "arrayUnion");
                m.put("values", values);
                return m;
            }
        };
    }
}
