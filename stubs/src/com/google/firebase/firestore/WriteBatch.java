// Stand-in for firebase-firestore (not served): writes sent together in one /db/commit, applied all or none.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final List<Object> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
    }

    @NonNull
    public WriteBatch update(@NonNull DocumentReference ref, @NonNull String field, Object value,
                             Object... moreFieldsAndValues) {
        check();
        writes.add(DocumentReference.write("update", ref.getPath(),
                DocumentReference.fieldPairs(field, value, moreFieldsAndValues)));
        return this;
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference ref, @NonNull Object data) {
        check();
        writes.add(DocumentReference.write("set", ref.getPath(), BeanMapper.serializeDocument(data)));
        return this;
    }

    @NonNull
    public WriteBatch delete(@NonNull DocumentReference ref) {
        check();
        writes.add(DocumentReference.write("delete", ref.getPath(), null));
        return this;
    }

    @NonNull
    public Task<Void> commit() {
        check();
        committed = true;
        return DocumentReference.commitList(new ArrayList<>(writes));
    }

    private void check() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
    }
}
