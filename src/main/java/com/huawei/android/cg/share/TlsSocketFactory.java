/*
 * Socket factory for the Apache HTTP client that builds its own TLS context from a given trust
 * store. The constructor collects every X509 trust manager that the platform factory produces for
 * that store. It then installs a CompositeTrustManager, which reads the same trustManagers list.
 * Each socket created here is limited to AES cipher suites, and wrapped sockets are
 * hostname-checked before they are returned.
 */
package com.huawei.android.cg.share;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.huawei.android.cg.util.Logger;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TlsSocketFactory extends SSLSocketFactory {
    public static final X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    /**
     * Log tag that CompositeTrustManager also uses.
     */
    static final String TAG = TlsSocketFactory.class.getSimpleName();

    SSLContext sslContext;
    /**
     * Shared with CompositeTrustManager, which reads it on every call; the first entry is the one
     * that checks certificate chains.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList();

    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The superclass is given the same trust store, but sockets here are created from
        // sslContext.
        super(truststore);
        this.sslContext = SSLContext.getInstance("TLS");
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(truststore);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) tm);
                }
            }
            // The context is initialized only after the list is filled, because the composite
            // manager delegates chain checks to its first entry.
            this.sslContext.init(null, new X509TrustManager[]{new CompositeTrustManager(this)}, new SecureRandom());
        } catch (Exception e) {
            if (Logger.isLoggable()) {
                Logger.log(TAG, "SSLContext init exception", e);
            }
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps the already connected socket in TLS for the given host and port, using the
        // composite trust manager's checks.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        keepAesCipherSuites(sslSocket);
        // verify throws an IOException on a host mismatch, so the caller gets an exception instead
        // of the socket.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is not yet connected, so no host is known and no hostname check is made here.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket();
        keepAesCipherSuites(sslSocket);
        return sslSocket;
    }

    // Restricts the socket to the enabled cipher suites that use AES
    private static void keepAesCipherSuites(SSLSocket socket) {
        // Only suites that are already enabled are filtered; e.g., enabled AES, ChaCha20 and 3DES
        // suites are reduced to the AES ones, and if no name contains "AES" an empty array is set.
        String[] supportedSuites = socket.getEnabledCipherSuites();
        List suitesToEnable = new ArrayList();
        for (String s : supportedSuites) {
            if (s.contains("AES")) {
                suitesToEnable.add(s);
            }
        }
        socket.setEnabledCipherSuites((String[]) suitesToEnable.toArray(new String[suitesToEnable.size()]));
    }
}
