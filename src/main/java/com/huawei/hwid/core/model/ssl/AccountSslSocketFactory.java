/*
 * Builds Apache HttpClient TLS sockets from a private TLS context whose only trust manager is an
 * AccountTrustManager created from the given Context. Both socket-creating overrides take sockets
 * from that context rather than from the parent factory, and pass each one through
 * SslSocketHelper.configureSocket before returning it.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.huawei.hwid.core.util.log.Logger;

final class AccountSslSocketFactory extends SSLSocketFactory {
    Context context;
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public AccountSslSocketFactory(Context context) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The parent is built with a null key store, but both createSocket overrides go through
        // sslContext instead of the parent's own context.
        super((KeyStore) null);
        this.context = context;
        AccountTrustManager accountTrustManager = null;
        try {
            // If this constructor throws, the error is logged and the context is still initialised
            // with the array built below.
            accountTrustManager = new AccountTrustManager(this.context);
        } catch (Exception e) {
            Logger.e("MySSLSocketFactory", "Initialize AccountX509TrustManager failed.", e);
        }
        this.sslContext.init(null, new TrustManager[]{accountTrustManager}, new SecureRandom());
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps an already connected plain socket for the given host and port;
        // autoClose decides whether closing the TLS socket also closes the wrapped one.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        SslSocketHelper.configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket();
        SslSocketHelper.configureSocket(sslSocket);
        return sslSocket;
    }
}
