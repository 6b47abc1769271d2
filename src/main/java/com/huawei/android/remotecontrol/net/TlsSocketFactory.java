/*
 * Subclasses the Apache SSLSocketFactory but creates its sockets from its own TLS SSLContext
 * instead of the superclass's. The constructor gathers the X509 trust managers that a
 * TrustManagerFactory derives from the given key store, then initializes the context with a single
 * DelegatingTrustManager that reads them back through this object. Every socket it creates has
 * weak cipher suites removed, and layered sockets also get the inherited hostname check.
 */
package com.huawei.android.remotecontrol.net;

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

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.huawei.android.remotecontrol.util.LogUtils;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Filled in the constructor and read by DelegatingTrustManager, which uses the first entry for
     * chain checks.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    /**
     * Initialized before the constructor body runs; a missing TLS algorithm surfaces as the
     * constructor's NoSuchAlgorithmException.
     */
    javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] tms = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tms[i]);
                }
            }
            // This local array shadows the field name; the context receives only the delegating
            // manager, not the list itself.
            TrustManager[] trustManagers = new TrustManager[] {new DelegatingTrustManager(this)};
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception ex) {
            // Setup failures are only logged, and the constructor still returns normally.
            LogUtils.logError("MySSLSocketFactory", "SSLContext init exception Exception");
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket ret = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        removeWeakCipherSuites(ret);
        // The hostname check runs after the suites are filtered and before the socket is returned;
        // a mismatch throws from verify.
        getHostnameVerifier().verify(host, ret);
        return ret;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Unconnected sockets get no hostname check here.
        SSLSocket ret = (SSLSocket) sslContext.getSocketFactory().createSocket();
        removeWeakCipherSuites(ret);
        return ret;
    }

    private static void removeWeakCipherSuites(SSLSocket socket) {
        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        List<String> enabledCipherSuessList = new ArrayList<String>();
        for (String cipherSuite : enabledCipherSuites) {
            // Matching is by substring on the upper-cased name: SSL_RSA_WITH_RC4_128_MD5 is
            // dropped, while TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept.
            if (!cipherSuite.toUpperCase().contains("RC4") && !cipherSuite.toUpperCase().contains("DES") && !cipherSuite.toUpperCase().contains("MD5") && !cipherSuite.toUpperCase().contains("ANON") && !cipherSuite.toUpperCase().contains("NULL"))
            {
                enabledCipherSuessList.add(cipherSuite);
            }
        }
        socket.setEnabledCipherSuites(enabledCipherSuessList.toArray(new String[enabledCipherSuessList.size()]));
    }
}
