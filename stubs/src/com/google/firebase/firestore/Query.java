// Stand-in for firebase-firestore (not served): a query over one collection, run by the local backend
// (POST /db/query). Each method gives a new Query.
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
 * Only equality and in filters, orderBy, limit, startAt/startAfter from a snapshot and get() exist
 * here; the public Query also has range filters, endAt, limitToLast and addSnapshotListener.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object> filters;
    private final List<Object> orders;
    private final Map<String, Object> extra;   // limit and cursors

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
    }

    private Query(FirebaseFirestore firestore, String path, List<Object> filters, List<Object> orders,
                  Map<String, Object> extra) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.extra = extra;
    }

    private Query copy() {
        return new Query(firestore, path, new ArrayList<>(filters), new ArrayList<>(orders), new LinkedHashMap<>(extra));
    }

    private Query where(String field, String op, Object value) {
        Query q = copy();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("field", field);
        f.put("op", op);
        f.put("value", BeanMapper.serialize(value));
        q.filters.add(f);
        return q;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        return where(field, "==", value);
    }

    @NonNull
    public Query whereIn(@NonNull String field, @NonNull List<? extends Object> values) {
        // The list is not checked here; the public whereIn throws IllegalArgumentException for an
        // empty list.
        return where(field, "in", values);
    }

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull FieldPath field) {
        return orderBy(field.asString(), Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        // orderBy after startAt or startAfter is accepted here, while the public class throws
        // IllegalArgumentException.
        Query q = copy();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("field", field);
        o.put("dir", direction == Direction.DESCENDING ? "desc" : "asc");
        q.orders.add(o);
        return q;
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        Query q = copy();
        q.extra.put("limit", limit);
        return q;
    }

    /** Starts at the given document (its values of the orderBy fields, then its id). */
    @NonNull
    public Query startAt(@NonNull DocumentSnapshot snapshot) {
        return cursor("startAt", snapshot);
    }

    /** Starts just after the given document. */
    @NonNull
    public Query startAfter(@NonNull DocumentSnapshot snapshot) {
        return cursor("startAfter", snapshot);
    }

    private Query cursor(String name, DocumentSnapshot snapshot) {
        if (!snapshot.exists()) throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for " + name + "().");
        List<Object> values = new ArrayList<>();
        for (String field : orderFields()) {
            // An orderBy field missing from the snapshot becomes null here; the public class
            // throws IllegalArgumentException instead.
            values.add(FieldPath.DOCUMENT_ID.equals(field) ? snapshot.getId() : BeanMapper.serialize(snapshot.get(field)));
        }
        values.add(snapshot.getId());
        Query q = copy();
        q.extra.put(name, values);
        return q;
    }

    /** The orderBy fields as the backend applies them (an inequality filter's field when there is none). */
    private List<String> orderFields() {
        List<String> out = new ArrayList<>();
        for (Object o : orders) out.add((String) ((Map<?, ?>) o).get("field"));
        if (out.isEmpty()) {
            for (Object f : filters) {
                Object op = ((Map<?, ?>) f).get("op");
                if ("<".equals(op) || "<=".equals(op) || ">".equals(op) || ">=".equals(op) || "!=".equals(op)
                        || "not-in".equals(op)) {
                    out.add((String) ((Map<?, ?>) f).get("field"));
                    break;
                }
            }
        }
        return out;
    }

    Map<String, Object> spec() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("path", path);
        s.put("where", filters);
        s.put("orderBy", orders);
        s.putAll(extra);
        return s;
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        final Map<String, Object> spec = spec();
        return Async.run(() -> snapshot(Backend.callObject("POST", "db/query", spec)), DocumentReference::mapError);
    }

    QuerySnapshot snapshot(Map<String, Object> answer) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        Object list = answer.get("docs");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> d = (Map<?, ?>) o;
                Object data = d.get("data");
                docs.add(new QueryDocumentSnapshot(new DocumentReference(firestore, (String) d.get("path")),
                        data instanceof Map ? DocumentSnapshot.castMap(data) : new LinkedHashMap<>()));
            }
        }
        return new QuerySnapshot(docs);
    }
}
