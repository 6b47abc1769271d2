/*
 * Checked exception whose only state is the int code, readable through getErrorCode.
 */
package com.huawei.android.hicloud.backup.logic.media.exception;

/**
 * Failure of a media backup/restore operation, carrying the error code reported for it.
 */
public class MediaOperationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public MediaOperationException(int errorCode) {
        // Code 99005 gives the message "media operation error 99005".
        super("media operation error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
