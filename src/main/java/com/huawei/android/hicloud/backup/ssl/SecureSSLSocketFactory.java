/*
 * Builds TLS sockets from an SSLContext set up at construction and strips weak cipher suites from
 * each socket before returning it. The constructor keeps the X509 trust managers of the given
 * factory and, when there are any, installs a DelegatingTrustManager that reads them back through
 * trustManagers; with no factory or no X509 managers the context uses the platform defaults. Each
 * createSocket overload delegates to the context's own socket factory and then applies the cipher
 * filter. The filtered list is stored in a static field that getDefaultCipherSuites reports.
 */
package com.huawei.android.hicloud.backup.ssl;

import android.util.Log;

import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * Static, so it holds the list from the most recent socket made by any instance, and stays
     * null until the first socket is created.
     */
    private static String[] cipherSuites = null;
    /**
     * Filled only by the constructor; DelegatingTrustManager reads it and uses index 0 for chain
     * checks.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
    SSLContext sslContext = null;

    public SecureSSLSocketFactory(TrustManagerFactory trustManagerFactory) {
        // Any exception during setup, such as a missing TLS provider or a failed init, is logged
        // and not rethrown.
        try {
            this.sslContext = SSLContext.getInstance("TLS");
            if (trustManagerFactory != null) {
                TrustManager[] trustmanagers = trustManagerFactory.getTrustManagers();
                int i = 0;
                // Managers that are not X509 are skipped and order is kept, so the first X509
                // manager decides chain checks.
                while (i < trustmanagers.length) {
                    if (trustmanagers[i] instanceof X509TrustManager) {
                        this.trustManagers.add((X509TrustManager) trustmanagers[i]);
                    }
                    i++;
                }
                if (this.trustManagers.isEmpty()) {
                    Log.i("SecureNetSSLSocketFactory", "m509TrustManager is empty");
                    installDefaultTrustManager();
                    return;
                }
                this.sslContext.init(null, new X509TrustManager[]{new DelegatingTrustManager(this)}, new SecureRandom());
                return;
            }
            installDefaultTrustManager();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("SecureNetSSLSocketFactory", "SSLContext init exception", e);
            }
        }
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        applyCipherFilter(sslSocket);
        return sslSocket;
    }

    // Drops weak cipher suites (RC4, DES, MD5, anonymous, null) from the socket.
    private static void applyCipherFilter(SSLSocket sslSocket) {
        String[] ciphers = sslSocket.getEnabledCipherSuites();
        List<String> filterCiphers = new ArrayList<>();
        for (String cipher : ciphers) {
            // Matching is a case-insensitive substring test: TLS_RSA_WITH_3DES_EDE_CBC_SHA
            // contains "DES" and is dropped, while TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 matches
            // none of the five and is kept.
            if (!(cipher.toUpperCase().contains("RC4") || cipher.toUpperCase().contains("DES") || cipher.toUpperCase().contains("MD5") || cipher.toUpperCase().contains("ANON") || cipher.toUpperCase().contains("NULL"))) {
                filterCiphers.add(cipher);
            }
        }
        // If every enabled suite matches, the socket is left with an empty list and no handshake
        // can succeed.
        cipherSuites = filterCiphers.toArray(new String[filterCiphers.size()]);
        sslSocket.setEnabledCipherSuites(cipherSuites);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Returns an empty array until some instance has created a socket.
        return cipherSuites != null ? cipherSuites : new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
        applyCipherFilter(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
        applyCipherFilter(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        applyCipherFilter(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        applyCipherFilter(sslSocket);
        return sslSocket;
    }

    // Falls back to the platform's default trust managers.
    private void installDefaultTrustManager() throws KeyManagementException {
        this.sslContext.init(null, null, new SecureRandom());
    }
}
