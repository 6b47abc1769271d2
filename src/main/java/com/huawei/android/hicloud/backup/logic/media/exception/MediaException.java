/*
 * Checked exception for file-storage failures that keeps the numeric code for the caller to read
 * back.
 */
package com.huawei.android.hicloud.backup.logic.media.exception;

/**
 * Failure of a media/NSP file operation, with the numeric code callers report (99002, 99005 ...).
 */
public class MediaException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public MediaException(int code) {
        // The message holds the code, e.g. 99002 gives "media error 99002".
        super("media error " + code);
        this.code = code;
    }

    public MediaException(int code, Throwable cause) {
        super("media error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
