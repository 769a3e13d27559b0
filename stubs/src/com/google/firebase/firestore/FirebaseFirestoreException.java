// Stand-in for firebase-firestore (not served): a failed Firestore call, with a status code.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import localstub.Backend;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Code here has no value() or fromValue(int), unlike the public enum.
     */
    public enum Code { OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
        PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL,
        UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED }

    private final Code code;

    /**
     * Code OK is accepted here; the public constructor rejects it with IllegalArgumentException.
     */
    public FirebaseFirestoreException(@NonNull String message, @NonNull Code code) {
        super(message);
        this.code = code;
    }

    public FirebaseFirestoreException(@NonNull String message, @NonNull Code code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    @NonNull
    public Code getCode() {
        return code;
    }

    static FirebaseFirestoreException from(Backend.BackendException e) {
        Code code = Code.UNKNOWN;
        if (e.unreachable()) {
            code = Code.UNAVAILABLE;
        } else {
            try {
                code = Code.valueOf(e.code);
            } catch (IllegalArgumentException ignored) {
                if (e.status == 400) code = Code.INVALID_ARGUMENT;
                else if (e.status == 404) code = Code.NOT_FOUND;
                else if (e.status >= 500) code = Code.INTERNAL;
            }
        }
        return new FirebaseFirestoreException(e.getMessage(), code, e);
    }
}
