/*
 * Supplies TLS sockets for the Apache HTTP client, using an SSLContext that trusts only the given
 * key store. The constructor picks the first X509 trust manager the store yields and sets up the
 * context with it. Both socket factory methods create sockets from that context and then filter
 * their enabled cipher suites. The layered variant, which wraps an existing connection, also
 * checks the host name with the superclass's verifier.
 */
package com.huawei.cloud.file.http;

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
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.huawei.cloud.file.util.CloudLog;

public class TlsSocketFactory extends SSLSocketFactory
{
    /**
     * Created when the field is initialized, before the constructor body runs, so an unknown "TLS"
     * protocol surfaces as the constructor's NoSuchAlgorithmException.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    private X509TrustManager trustManager = null;

    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException
    {
        // The superclass gets the same trust store; this class uses it mainly for
        // getHostnameVerifier.
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init(truststore);
        TrustManager tms[] = tmf.getTrustManagers();
        // Only the first X509TrustManager is kept; others returned by the factory are ignored.
        for (int i = 0; i < tms.length; i++)
        {
            if (tms[i] instanceof X509TrustManager)
            {
                this.trustManager = (X509TrustManager) tms[i];
                break;
            }
        }
        if (null == this.trustManager)
        {
            CloudLog.error("m509TrustManager is null!");
            // An unchecked exception is thrown here, so callers don't see this case among the
            // declared exceptions.
            throw new RuntimeException("Couldn't find a X509TrustManager!");
        }

        // Passing null key managers means the context presents no client certificate.
        this.sslContext.init(null, new X509TrustManager[] { this.trustManager }, new SecureRandom());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException
    {
        // Wraps an already connected socket (for example, one through a proxy) in TLS, with
        // autoClose deciding whether closing the TLS socket closes the one below.
        SSLSocket sock = (SSLSocket) this.sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);

        removeWeakCipherSuites(sock);
        // Verification runs after the cipher filter; the verifier throws an IOException when the
        // name does not match, and the socket is then not returned.
        getHostnameVerifier().verify(host, sock);

        return sock;
    }

    @Override
    public Socket createSocket() throws IOException
    {
        SSLSocket sock = (SSLSocket) this.sslContext.getSocketFactory()
                .createSocket();

        // The socket is not yet connected, so the cipher list is narrowed before the handshake.
        removeWeakCipherSuites(sock);

        return sock;
    }

    private void removeWeakCipherSuites(SSLSocket sock)
    {
        String[] supportedCipherSuites = sock.getEnabledCipherSuites();
        List<String> strongCipherSuitesList = new ArrayList<String>();
        for (String curCipher : supportedCipherSuites)
        {
            // Matching is by substring on the upper-cased name, so for example any suite
            // containing "3DES" or "RC4" is dropped, along with export and anonymous ones that
            // contain these markers.
            if (!curCipher.toUpperCase(Locale.US).contains("RC4")
                    && !curCipher.toUpperCase(Locale.US).contains("DES")
                    && !curCipher.toUpperCase(Locale.US).contains("MD5")
                    && !curCipher.toUpperCase(Locale.US).contains("ANON")
                    && !curCipher.toUpperCase(Locale.US).contains("NULL"))
            {
                strongCipherSuitesList.add(curCipher);
            }
        }
        sock.setEnabledCipherSuites(
                strongCipherSuitesList.toArray(new String[strongCipherSuitesList.size()]));
    }
}
