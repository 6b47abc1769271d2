/*
 * Unchecked exception for a failed server exchange. It keeps a numeric error code next to its
 * message, so callers can branch on getErrorCode instead of parsing the text.
 */
package com.huawei.android.ds.sync.transport.error;

/**
 * A failed exchange with the sync server, with its error code (e.g. 404 no answer, 406 bad HTTP
 * status, 407 empty response). Unchecked.
 */
public class SyncException extends RuntimeException {
    private final int errorCode;

    public SyncException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SyncException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
