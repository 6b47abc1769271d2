/*
 * Stores an int code next to the message; getCode is final, so subclasses such as
 * ConnectionException read it the same way.
 */
package com.huawei.android.hicloud.exception;

/**
 * A cloud request failed; code is the app's or the server's error code.
 */
public class HiCloudException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;

    public HiCloudException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
