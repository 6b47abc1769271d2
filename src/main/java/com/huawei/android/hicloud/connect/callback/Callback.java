package com.huawei.android.hicloud.connect.callback;

import com.huawei.android.hicloud.exception.ConnectionException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * A simple callback transaction which parses the response sent by the server.
 */
public interface Callback<T> {
    /**
     * Sets up the connection before use, such as the request method; may throw ProtocolException.
     */
    void prepareConnection(HttpURLConnection httpURLConnection) throws ProtocolException;

    /**
     * Turns the server's reply on the connection into a T; connection or read failures are thrown.
     */
    T parseResponse(HttpURLConnection httpURLConnection) throws ConnectionException, IOException;
}
