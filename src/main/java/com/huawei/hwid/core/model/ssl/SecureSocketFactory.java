/*
 * Implements Apache's LayeredSocketFactory over a javax SSLSocketFactory, either the platform's
 * default HTTPS factory or one given by the caller. connectSocket drives a connection: it reuses
 * or creates a TLS socket, configures it, optionally binds it locally, connects it with the
 * parameter timeouts and then checks the host name. A failure at any step closes the socket. The
 * hostname verifier starts as browser-compatible and can be swapped through the setter.
 */
package com.huawei.hwid.core.model.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.huawei.hwid.core.util.log.Logger;

public final class SecureSocketFactory implements LayeredSocketFactory {
    public static final X509HostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();
    public static final X509HostnameVerifier browserCompatHostnameVerifier = new BrowserCompatHostnameVerifier();
    /**
     * Static fields initialise in source order, so browserCompatHostnameVerifier already exists
     * when this instance's field below is assigned from it.
     */
    private static final SecureSocketFactory defaultInstance = new SecureSocketFactory();
    public static final X509HostnameVerifier strictHostnameVerifier = new StrictHostnameVerifier();
    private X509HostnameVerifier hostnameVerifier = browserCompatHostnameVerifier;
    private final HostNameResolver hostNameResolver;
    private final SSLContext sslContext = null;
    private final SSLSocketFactory socketFactory;

    private SecureSocketFactory() {
        // The private constructor builds only the shared default instance, on the platform's
        // default HTTPS socket factory.
        this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Both constructors leave the resolver null, so connectSocket resolves the host through
        // InetSocketAddress.
        this.hostNameResolver = null;
    }

    public SecureSocketFactory(SSLSocketFactory socketfactory) {
        this.socketFactory = socketfactory;
        this.hostNameResolver = null;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // The cast makes this fail with ClassCastException if the wrapped factory returns a socket
        // that is not TLS.
        return (SSLSocket) this.socketFactory.createSocket();
    }

    @Override
    public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        } else if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        } else {
            SSLSocket sslSocket = (SSLSocket) (socket != null ? socket : createSocket());
            SslSocketHelper.configureSocket(sslSocket);
            try {
                // A local bind happens only when an address or a positive port is given, for
                // example address set with port -1 binds to port 0 and the system picks the port.
                if (localAddress != null || localPort > 0) {
                    if (localPort < 0) {
                        localPort = 0;
                    }
                    sslSocket.bind(new InetSocketAddress(localAddress, localPort));
                }
                int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
                int soTimeout = HttpConnectionParams.getSoTimeout(params);
                InetSocketAddress inetSocketAddress = this.hostNameResolver != null ? new InetSocketAddress(this.hostNameResolver.resolve(host), port) : new InetSocketAddress(host, port);
                // A connection timeout of 0 from the parameters means the connect waits with no
                // limit.
                sslSocket.connect(inetSocketAddress, connectionTimeout);
                sslSocket.setSoTimeout(soTimeout);
                // The check runs on the connected socket; its SSLException is an IOException, so
                // the catch below also closes the socket on a name mismatch.
                this.hostnameVerifier.verify(host, sslSocket);
                return sslSocket;
            } catch (IOException e) {
                try {
                    sslSocket.close();
                } catch (IOException closeException) {
                    Logger.e("SSLSocketFactory", closeException.toString(), closeException);
                }
                throw e;
            }
        }
    }

    @Override
    public final boolean isSecure(Socket socket) {
        if (socket == null) {
            throw new IllegalArgumentException("Socket may not be null.");
        } else if (!(socket instanceof SSLSocket)) {
            throw new IllegalArgumentException("Socket not created by this factory.");
        } else if (socket.isClosed()) {
            throw new IllegalArgumentException("Socket is closed.");
        } else {
            return true;
        }
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return (SSLSocket) this.socketFactory.createSocket(socket, host, port, autoClose);
    }

    public final void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier == null) {
            throw new IllegalArgumentException("Hostname verifier may not be null");
        }
        this.hostnameVerifier = hostnameVerifier;
    }
}
