// Stand-in for firebase-storage (not served): a failed upload / download-URL call.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import localstub.Backend;

public class StorageException extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_RETRY_LIMIT_EXCEEDED = -13030;

    private final int errorCode;
    private final int httpResultCode;

    StorageException(@NonNull String message, int errorCode, int httpResultCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpResultCode = httpResultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpResultCode() {
        return httpResultCode;
    }

    static Exception from(Exception e) {
        if (e instanceof StorageException) return e;
        if (e instanceof Backend.BackendException) {
            Backend.BackendException b = (Backend.BackendException) e;
            if (b.status == 404) {
                return new StorageException("Object does not exist at location.", ERROR_OBJECT_NOT_FOUND, 404, b);
            }
            if (b.unreachable()) {
                return new StorageException("The operation retry limit has been exceeded.", ERROR_RETRY_LIMIT_EXCEEDED, -2, b);
            }
            return new StorageException(String.valueOf(b.getMessage()), ERROR_UNKNOWN, b.status, b);
        }
        return new StorageException("An unknown error occurred, please check the HTTP result code and inner "
                + "exception for server response.", ERROR_UNKNOWN, 0, e);
    }
}
