/*
 * Supplies TLS sockets from a TLSv1.2 SSLContext whose trust checks come either from a caller's
 * TrustManagerFactory, through DelegatingTrustManager, or from the platform defaults. Every
 * createSocket overload delegates to the context's own socket factory and then strips suites via
 * filterCipherSuites. That filter writes the static defaultCipherSuites, which
 * getDefaultCipherSuites returns, so the value is shared by all instances and reflects the most
 * recently filtered socket.
 */
package com.huawei.android.cg.request;

import com.huawei.android.cg.log.CgLogger;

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

public final class SecureSocketFactory extends SSLSocketFactory {
    private static String[] defaultCipherSuites = null;
    /**
     * Holds only the X509 managers taken from the factory; DelegatingTrustManager reads this list
     * through its owner reference after construction.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList();
    SSLContext sslContext = null;

    public SecureSocketFactory(TrustManagerFactory trustManagerFactory) {
        // Any exception during setup is logged and not rethrown, so construction succeeds; if
        // getInstance itself throws, sslContext stays null.
        try {
            this.sslContext = SSLContext.getInstance("TLSv1.2");
            if (trustManagerFactory != null) {
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                int i = 0;
                while (i < trustManagers.length) {
                    // Non-X509 managers are skipped; if none remain, the context falls back to
                    // default trust managers instead of installing a delegate over an empty list.
                    if (trustManagers[i] instanceof X509TrustManager) {
                        this.trustManagers.add((X509TrustManager) trustManagers[i]);
                    }
                    i++;
                }
                if (this.trustManagers.isEmpty()) {
                    if (CgLogger.isInfoLoggable()) {
                        CgLogger.logInfo("SecureNetSSLSocketFactory", "m509TrustManager is empty");
                    }
                    useDefaultTrustManagers();
                    return;
                }
                this.sslContext.init(null, new X509TrustManager[]{new DelegatingTrustManager(this)}, new SecureRandom());
                return;
            }
            // A null factory goes straight to the platform defaults.
            useDefaultTrustManagers();
        } catch (Exception e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable("SecureNetSSLSocketFactory", "SSLContext init exception", e);
            }
        }
    }

    // Drops weak, anonymous and null cipher suites from the socket.
    private static void filterCipherSuites(SSLSocket socket) {
        String[] cipherSuites = socket.getEnabledCipherSuites();
        List<String> filteredList = new ArrayList<String>();
        for (String sp : cipherSuites) {
            // Matching is by substring on the upper-cased name, so TLS_RSA_WITH_3DES_EDE_CBC_SHA
            // is dropped for DES while TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 passes every test.
            if (!(sp.toUpperCase().contains("RC4") || sp.toUpperCase().contains("DES") || sp.toUpperCase().contains("MD5") || sp.toUpperCase().contains("ANON") || sp.toUpperCase().contains("NULL") || sp.toUpperCase().contains("EMPTY"))) {
                filteredList.add(sp);
            }
        }
        // Overwrites the shared static value on each call, whichever socket is being filtered.
        defaultCipherSuites = filteredList.toArray(new String[filteredList.size()]);
        socket.setEnabledCipherSuites(defaultCipherSuites);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Returns an empty array until the first socket has been created and filtered.
        if (defaultCipherSuites != null) {
            return defaultCipherSuites;
        }
        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The context's factory builds the socket layered over the existing one; filtering happens
        // before it is returned, so callers receive it with the reduced suite list already set.
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        filterCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
        filterCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
        filterCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        filterCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        filterCipherSuites(sslSocket);
        return sslSocket;
    }

    // Falls back to the platform's default trust managers.
    private void useDefaultTrustManagers() throws KeyManagementException {
        this.sslContext.init(null, null, new SecureRandom());
    }
}
