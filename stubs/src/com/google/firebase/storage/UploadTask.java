// Stand-in for firebase-storage (not served): an upload to the local backend (PUT /files/<path>). It is a real
// Task (listeners added without an executor run on the main thread) and reports progress on the main thread.
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import localstub.Backend;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    /** The state of an upload: bytes sent so far and in all. */
    public class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    interface Source {
        byte[] read() throws Exception;
    }

    private final StorageReference reference;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();

    private UploadTask(StorageReference reference) {
        this.reference = reference;
    }

    static UploadTask start(StorageReference reference, Source data) {
        final UploadTask t = new UploadTask(reference);
        Backend.EXECUTOR.execute(() -> t.run(data));
        return t;
    }

    private void run(Source data) {
        try {
            if (reference.backendPath().isEmpty()) throw new IllegalArgumentException("Cannot upload to the root reference.");
            byte[] bytes = data.read();
            String type = URLConnection.guessContentTypeFromName(reference.backendPath());
            Backend.request("PUT", "files/" + Backend.encodePath(reference.backendPath()), bytes,
                    type != null ? type : "application/octet-stream", 60000,
                    (sent, total) -> progress(new TaskSnapshot(sent, total)));
            source.setResult(new TaskSnapshot(bytes.length, bytes.length));
        } catch (Exception e) {
            source.setException(StorageException.from(e));
        }
    }

    private void progress(final TaskSnapshot s) {
        Backend.postMain(() -> {
            for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(s);
        });
    }

    @NonNull
    public UploadTask addOnProgressListener(@NonNull OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    // ------------------------------------------------------------------ Task, by the inner task

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> type) throws X {
        return task.getResult(type);
    }

    @Nullable
    @Override
    public Exception getException() {
        return task.getException();
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(executor, t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(activity, t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public UploadTask addOnCanceledListener(@NonNull Activity activity, @NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public <R> Task<R> continueWith(@NonNull Continuation<TaskSnapshot, R> continuation) {
        return task.continueWith(t -> continuation.then(this));
    }

    @NonNull
    @Override
    public <R> Task<R> continueWith(@NonNull Executor executor, @NonNull Continuation<TaskSnapshot, R> continuation) {
        return task.continueWith(executor, t -> continuation.then(this));
    }

    @NonNull
    @Override
    public <R> Task<R> continueWithTask(@NonNull Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(t -> continuation.then(this));
    }

    @NonNull
    @Override
    public <R> Task<R> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(executor, t -> continuation.then(this));
    }

    @NonNull
    @Override
    public <R> Task<R> onSuccessTask(@NonNull SuccessContinuation<TaskSnapshot, R> continuation) {
        return task.onSuccessTask(continuation);
    }

    @NonNull
    @Override
    public <R> Task<R> onSuccessTask(@NonNull Executor executor, @NonNull SuccessContinuation<TaskSnapshot, R> continuation) {
        return task.onSuccessTask(executor, continuation);
    }
}
