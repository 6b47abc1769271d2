package com.huawei.android.hicloud.connect.callback;

import com.huawei.android.hicloud.exception.ConnectionException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A simple callback transaction which can send body to the server.
 */
public interface OutputCallback<T> extends Callback<T> {
    /**
     * Writes the request body to the connection; may fail with a connection or I/O error.
     */
    void writeOutput(HttpURLConnection connection) throws ConnectionException, IOException;
}
