/*
 * Carries the same code and message as HiCloudException, so callers can catch either type and read
 * getCode.
 */
package com.huawei.android.hicloud.exception;

/**
 * The connection to a cloud server failed or its answer could not be read.
 */
public class ConnectionException extends HiCloudException {
    private static final long serialVersionUID = 1L;

    public ConnectionException(int code, String message) {
        super(code, message);
    }
}
