/*
 * Checked exception that carries an integer error code beside its message. The no-argument
 * constructor leaves the code at 0 and the message null.
 */
package com.huawei.android.hicloud.sync.protocol;

public final class SyncProtocolException extends Exception {
    private int errorCode = 0;

    public SyncProtocolException() {
        super();
    }

    public SyncProtocolException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
