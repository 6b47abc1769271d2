/*
 * Unchecked exception that carries only a message, raised when a response body breaks the form it
 * announced.
 */
package com.huawei.android.ds.sync.transport.error;

/**
 * A server response whose body does not have the form it announced (e.g. wrong decoded length).
 */
public class ResponseFormatException extends RuntimeException {
    public ResponseFormatException(String message) {
        super(message);
    }
}
