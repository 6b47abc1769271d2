/*
 * Builds a TLSv1.2 SSLContext and hands out SSL sockets with a filtered set of cipher suites. The
 * constructor keeps the X509 trust managers from the given factory and installs a
 * ChainTrustManager over them. If the factory is null or yields none, the context is initialised
 * with defaults instead. Each createSocket overload delegates to the context's own socket factory,
 * then filters suites on the new socket. The filtered list goes into a static field shared by all
 * instances, which getDefaultCipherSuites reports.
 */
package com.huawei.android.hicloud.backup.ssl;

import android.util.Log;

import com.huawei.android.hicloud.util.HiSyncLog;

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

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Filled once in the constructor and read by ChainTrustManager through package access.
     */
    protected ArrayList<X509TrustManager> m509TrustManager = new ArrayList();
    /**
     * Stays null if getInstance throws, because the constructor catches and only logs every
     * exception.
     */
    SSLContext sSLContext = null;
    /**
     * Static and shared: each configured socket overwrites it, so it holds the suites of the most
     * recent socket from any instance.
     */
    private static String[] enabledCipherSuites = null;

    public TlsSocketFactory(TrustManagerFactory trustManagerFactory) {
        try {
            this.sSLContext = SSLContext.getInstance("TLSv1.2");
            if (trustManagerFactory != null) {
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (int i = 0; i < trustManagers.length; i++) {
                    // Trust managers of other types are skipped, so the list can end up empty even
                    // when the factory returned some.
                    if (trustManagers[i] instanceof X509TrustManager) {
                        this.m509TrustManager.add((X509TrustManager) trustManagers[i]);
                    }
                }
                if (this.m509TrustManager.isEmpty()) {
                    Log.i("SecureNetSSLSocketFactory", "m509TrustManager is empty");
                    initDefaultContext();
                    return;
                }
                // A single ChainTrustManager stands in for the whole list, so server checks use
                // the first entry and accepted issuers cover all.
                this.sSLContext.init(null, new X509TrustManager[] {new ChainTrustManager(this)}, new SecureRandom());
                return;
            }
            initDefaultContext();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SecureNetSSLSocketFactory", "SSLContext init exception", e);
            }
        }
    }

    /**
     * Layers TLS over an already connected socket; autoClose is passed through.
     */
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.sSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        configureCipherSuites(sSLSocket);
        return sSLSocket;
    }

    // Drops weak, anonymous and null cipher suites from the socket
    private static void configureCipherSuites(SSLSocket sSLSocket) {
        String[] enabledCipherSuites = sSLSocket.getEnabledCipherSuites();
        List strongSuites = new ArrayList();
        for (String cipherSuite : enabledCipherSuites) {
            // The match is a case-insensitive substring test. For example,
            // TLS_RSA_WITH_3DES_EDE_CBC_SHA contains DES and is dropped,
            // TLS_EMPTY_RENEGOTIATION_INFO_SCSV contains EMPTY and is dropped, and
            // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept.
            if (!(cipherSuite.toUpperCase().contains("RC4") || cipherSuite.toUpperCase().contains("DES") || cipherSuite.toUpperCase().contains("MD5") || cipherSuite.toUpperCase().contains("ANON") || cipherSuite.toUpperCase().contains("NULL") || cipherSuite.toUpperCase().contains("EMPTY"))) {
                strongSuites.add(cipherSuite);
            }
        }
        // This is written on every call, so sockets whose enabled suites differ leave the last
        // one's result here.
        TlsSocketFactory.enabledCipherSuites = (String[]) strongSuites.toArray(new String[strongSuites.size()]);
        sSLSocket.setEnabledCipherSuites(TlsSocketFactory.enabledCipherSuites);
    }

    public final String[] getDefaultCipherSuites() {
        // An empty array is returned until the first socket has been configured.
        return enabledCipherSuites != null ? enabledCipherSuites : new String[0];
    }

    public final String[] getSupportedCipherSuites() {
        // This is an empty array regardless of what the context supports.
        return new String[0];
    }

    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.sSLContext.getSocketFactory().createSocket(host, port);
        configureCipherSuites(sSLSocket);
        return sSLSocket;
    }

    public final Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.sSLContext.getSocketFactory().createSocket(host, port);
        configureCipherSuites(sSLSocket);
        return sSLSocket;
    }

    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.sSLContext.getSocketFactory().createSocket(host, port, localHost, localPort);
        configureCipherSuites(sSLSocket);
        return sSLSocket;
    }

    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.sSLContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        configureCipherSuites(sSLSocket);
        return sSLSocket;
    }

    // Falls back to the platform's default trust managers
    private void initDefaultContext() throws KeyManagementException {
        this.sSLContext.init(null, null, new SecureRandom());
    }
}
