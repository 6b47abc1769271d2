/*
 * Carries a numeric sync error code alongside the message; being unchecked, it passes through
 * methods without declarations, and callers read the code with getErrorCode to tell the outcome
 * apart.
 */
package com.huawei.android.ds.contact.sync.core;

/**
 * A failed contact sync step with its error code (e.g. 400 local write failed, 406 no network,
 * 411 cancelled). Unchecked.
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
