// Stand-in for firebase-storage (not served): a file path at the local backend (PUT/GET /files/<path>).
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import localstub.Async;
import localstub.Backend;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;   // no leading or trailing "/"; "" is the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String seg : pathString.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return new StorageReference(storage, sb.toString());
    }

    @NonNull
    public UploadTask putBytes(@NonNull final byte[] bytes) {
        return UploadTask.start(this, () -> bytes);
    }

    @NonNull
    public UploadTask putStream(@NonNull final InputStream stream) {
        return UploadTask.start(this, () -> Backend.readAll(stream));
    }

    /** Uploads a file:// or content:// Uri (read through the app's ContentResolver). */
    @NonNull
    public UploadTask putFile(@NonNull final Uri uri) {
        return UploadTask.start(this, () -> {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                return Backend.readAll(new FileInputStream(uri.getPath()));
            }
            Context c = Backend.context();
            if (c == null) throw new IOException("No Context to open " + uri);
            InputStream in = c.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("Cannot open " + uri);
            return Backend.readAll(in);
        });
    }

    /** The URL the file is downloaded from; fails when no file is stored here. */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        return Async.run(() -> {
            Object token = Backend.callObject("GET", "files/" + Backend.encodePath(path) + "?meta=1", null).get("token");
            return Uri.parse(downloadUrl() + "?token=" + token);   // a new token per upload, as Firebase Storage gives
        }, StorageException::from);
    }

    String downloadUrl() {
        return Backend.baseUrl() + "files/" + Backend.encodePath(path);
    }

    String backendPath() {
        return path;
    }

    @NonNull
    @Override
    public String toString() {
        return "gs://local/" + path;
    }
}
