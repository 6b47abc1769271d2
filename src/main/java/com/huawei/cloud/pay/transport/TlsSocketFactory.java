/*
 * Hands TLS sockets to the HTTP client. The constructor loads X.509 trust managers for the given
 * store, wraps them in one DelegatingTrustManager that shares this object's trustManagers list,
 * and initialises sslContext with it. Both createSocket overloads draw sockets from that context
 * and keep only AES cipher suites. Only the layered overload also checks the host name, using the
 * verifier the caller has set.
 */
package com.huawei.cloud.pay.transport;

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

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import com.huawei.cloud.pay.util.CloudPayLog;

public class TlsSocketFactory extends SSLSocketFactory {
    public static final X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();

    static final String TAG = TlsSocketFactory.class.getSimpleName();

    /**
     * Holds only the X509TrustManager entries; the delegating manager pools all their issuers but
     * checks chains with the first.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    /**
     * Created during field initialisation, after super returns; if TLS is unavailable the
     * constructor throws NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * Constructor
     *
     * @param trustStore key store holding the trusted certificates
     */
    public TlsSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException,
            UnrecoverableKeyException {
        super(trustStore);
        try {

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with the store makes its certificates the anchors of the returned
            // managers.
            factory.init(trustStore);
            TrustManager[] trustManagers = factory.getTrustManagers();
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) trustManagers[i]);
                }
            }

            X509TrustManager[] allTrustManager = new X509TrustManager[] {new DelegatingTrustManager(this)};

            sslContext.init(null, allTrustManager, new SecureRandom());
        } catch (Exception e) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logErrorWithThrowable(TAG,
                        "SSLContext init exception", e);
            }
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket createdSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        restrictCipherSuites(createdSocket);
        // Runs after the cipher restriction; an exception from the verifier propagates and the
        // socket is not returned.
        getHostnameVerifier().verify(host, createdSocket);
        return createdSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        SSLSocket createdSocket = (SSLSocket) sslContext.getSocketFactory().createSocket();
        restrictCipherSuites(createdSocket);
        return createdSocket;
    }

    /**
     * Keeps enabled suites whose names contain AES; e.g. TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
     * stays while TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256 is dropped. With no match the socket
     * gets an empty list and cannot complete a handshake.
     */
    private static void restrictCipherSuites(SSLSocket socket) {
        String[] allCipherSuites = socket.getEnabledCipherSuites();
        List<String> endabledCipherSuites = new ArrayList<String>();
        for (String cipherSuite : allCipherSuites) {
            if (cipherSuite.contains("AES")) {
                endabledCipherSuites.add(cipherSuite);
            }
        }
        socket.setEnabledCipherSuites(
                endabledCipherSuites.toArray(new String[endabledCipherSuites.size()]));
    }
}
