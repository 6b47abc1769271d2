/*
 * Socket factory for the https scheme of SecureHttpClient's HttpClient. Its TLS context, trusting
 * what TrustStoreManager accepts, is built lazily on the first socket; every socket it makes has
 * weak suites removed, and each connection is handshaken and checked against the process-wide
 * HttpsURLConnection host name verifier before HttpClient uses it.
 */
package com.pay.install;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class TlsSocketFactory
  implements LayeredSocketFactory, SocketFactory
{
  final SecureHttpClient client;
  private SSLContext sslContext;

  private TlsSocketFactory(SecureHttpClient client)
  {
    this.client = client;
    this.sslContext = null;
  }

  TlsSocketFactory(SecureHttpClient client, byte marker)
  {
    this(client);
  }

  private static SSLContext createTlsContext() throws IOException
  {
    try
    {
      SSLContext context = SSLContext.getInstance("TLS");
      TrustManager[] trustManagers = new TrustManager[1];
      trustManagers[0] = new TrustStoreManager();
      context.init(null, trustManagers, null);
      return context;
    }
    catch (Exception e)
    {
      // Any setup failure, including one from TrustStoreManager's constructor, becomes an
      // IOException with the same message, the type HttpClient's socket calls declare.
      throw new IOException(e.getMessage());
    }
  }

  // drops weak and anonymous cipher suites
  private static void restrictCipherSuites(SSLSocket socket)
  {
    String[] enabledSuites = socket.getEnabledCipherSuites();
    List<String> allowedSuites = new ArrayList<String>();
    for (String suite : enabledSuites)
    {
      // Matching is a case-insensitive substring test: SSL_RSA_WITH_RC4_128_MD5 is dropped,
      // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept, and DES also catches 3DES and DES_EDE
      // names.
      if ((!suite.toUpperCase().contains("RC4")) && (!suite.toUpperCase().contains("DES")) && (!suite.toUpperCase().contains("MD5")) && (!suite.toUpperCase().contains("ANON")) && (!suite.toUpperCase().contains("NULL")) && (!suite.toUpperCase().contains("TLS_EMPTY_RENEGOTIATION_INFO_SCSV")))
        allowedSuites.add(suite);
    }
    String[] suites = allowedSuites.toArray(new String[allowedSuites.size()]);
    socket.setEnabledCipherSuites(suites);
  }

  private static void verifyHostname(SSLSocket socket, String host) throws IOException
  {
    // Starting the handshake first gives a session whose peer certificates the verifier can read;
    // on a mismatch the socket is closed before the exception.
    socket.startHandshake();
    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession()))
    {
      socket.close();
      throw new SSLPeerUnverifiedException("Host name not verified: " + host);
    }
  }

  private SSLContext getSslContext() throws IOException
  {
    // Built once per factory on first use; SecureHttpClient makes a new factory for every request,
    // so in practice once per request.
    if (this.sslContext == null)
      this.sslContext = createTlsContext();
    return this.sslContext;
  }

  @Override
  public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException
  {
    int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
    int soTimeout = HttpConnectionParams.getSoTimeout(params);
    InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
    SSLSocket sslSocket = (SSLSocket)socket;
    // HttpClient may pass null, in which case an unconnected socket with the filtered suites is
    // made here.
    if (socket == null)
      sslSocket = (SSLSocket)createSocket();
    if ((localAddress != null) || (localPort > 0))
    {
      // A negative local port becomes 0, letting the system pick an ephemeral port.
      if (localPort < 0)
        localPort = 0;
      sslSocket.bind(new InetSocketAddress(localAddress, localPort));
    }
    sslSocket.connect(remoteAddress, connectionTimeout);
    // The read timeout is set after connecting and before the handshake, so a stalled handshake is
    // bounded by it.
    sslSocket.setSoTimeout(soTimeout);
    verifyHostname(sslSocket, host);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException
  {
    SSLSocket sslSocket = (SSLSocket)getSslContext().getSocketFactory().createSocket();
    restrictCipherSuites(sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
  {
    // Layers TLS over an already connected socket, as HttpClient does through a proxy tunnel;
    // autoClose closes the inner socket with the outer one.
    SSLSocket sslSocket = (SSLSocket)getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    restrictCipherSuites(sslSocket);
    verifyHostname(sslSocket, host);
    return sslSocket;
  }

  @Override
  public boolean equals(Object other)
  {
    // All instances compare equal and share one hash code, since each behaves the same.
    return (other != null) && (other.getClass().equals(getClass()));
  }

  @Override
  public int hashCode()
  {
    return TlsSocketFactory.class.hashCode();
  }

  @Override
  public boolean isSecure(Socket socket)
  {
    return true;
  }
}
