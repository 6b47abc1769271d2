/*
 * Checked exception with the same shape: a message plus an integer code that defaults to 0. The
 * code can also be read or set directly through the public field.
 */
package com.huawei.android.hicloud.sync.protocol;

public final class SyncResultException extends Exception {
    public int errorCode = 0;

    public SyncResultException() {
        super();
    }

    public SyncResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
