/*
 * Produces TLS sockets for the Apache connection scheme from its own SSLContext, with trust
 * decided by one of two trust managers. The keystore constructor gathers the keystore's X509 trust
 * managers into trustManagers and installs a DelegatingTrustManager that reads that list. The
 * two-argument constructor installs a SystemTrustManager that checks chains against the platform's
 * default trusted certificates. Both createSocket overrides take sockets from sslContext and strip
 * weak cipher suites before returning them.
 */
package com.huawei.android.ds.transport.http;

import android.util.Log;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import com.huawei.android.ds.contact.util.HiSyncLog;

public final class SecureSSLSocketFactory extends SSLSocketFactory
{
  public static final X509HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new AllowAllHostnameVerifier();
  /**
   * Filled by the keystore constructor before the context is initialized. DelegatingTrustManager
   * uses its first entry for chain checks and all entries for accepted issuers.
   */
  protected ArrayList<X509TrustManager> trustManagers = new ArrayList();
  /**
   * Field initializers run after super(keyStore) returns, so the context exists before either
   * constructor body initializes it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  /**
   * Exceptions after super are logged and swallowed, so the object can be built with sslContext
   * never initialized. In that case createSocket gets an IllegalStateException from
   * getSocketFactory.
   */
  public SecureSSLSocketFactory(KeyStore keyStore)
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
  {
    super(keyStore);
    try
    {
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keyStore);
      TrustManager[] allTrustManagers = trustManagerFactory.getTrustManagers();
      // Managers that are not X509TrustManager are skipped, since the delegate casts every entry
      // to X509TrustManager.
      for (int i = 0; i < allTrustManagers.length; i++)
        if ((allTrustManagers[i] instanceof X509TrustManager))
          this.trustManagers.add((X509TrustManager)allTrustManagers[i]);
      DelegatingTrustManager[] delegatingTrustManagers = new DelegatingTrustManager[1];
      delegatingTrustManagers[0] = new DelegatingTrustManager(this);
      SSLContext context = this.sslContext;
      SecureRandom random = new SecureRandom();
      // The delegate is the only trust manager this context consults.
      context.init(null, delegatingTrustManagers, random);
      return;
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.debug("MySSLSocketFactory", "SSLContext init exception", e);
    }
  }

  /**
   * The byte argument only selects this overload. Exceptions here are not caught and reach the
   * caller.
   */
  public SecureSSLSocketFactory(KeyStore keyStore, byte unused)
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
  {
    super(keyStore);
    SystemTrustManager[] systemTrustManagers = new SystemTrustManager[1];
    systemTrustManagers[0] = new SystemTrustManager(this);
    SSLContext context = this.sslContext;
    SecureRandom random = new SecureRandom();
    context.init(null, systemTrustManagers, random);
  }

  // Drops weak cipher suites from the socket
  private static void filterCipherSuites(SSLSocket socket)
  {
    String[] enabledSuites = socket.getEnabledCipherSuites();
    ArrayList allowedSuites = new ArrayList();
    int count = enabledSuites.length;
    for (int j = 0; j < count; j++)
    {
      String suite = enabledSuites[j];
      // This is a case-insensitive substring test: TLS_RSA_WITH_3DES_EDE_CBC_SHA is dropped
      // because it contains DES, while TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept. If every
      // suite matches, the socket is left with an empty list.
      if ((!suite.toUpperCase().contains("RC4")) && (!suite.toUpperCase().contains("DES")) && (!suite.toUpperCase().contains("MD5")) && (!suite.toUpperCase().contains("ANON")) && (!suite.toUpperCase().contains("NULL")))
        allowedSuites.add(suite);
    }
    String[] filteredSuites = new String[allowedSuites.size()];
    socket.setEnabledCipherSuites((String[])allowedSuites.toArray(filteredSuites));
  }

  /**
   * Returns an unconnected socket for the connection manager to connect; suites are filtered
   * before any handshake can start, so the removed ones are never offered.
   */
  @Override
  public final Socket createSocket()
    throws IOException
  {
    SSLSocket sslSocket = (SSLSocket)this.sslContext.getSocketFactory().createSocket();
    filterCipherSuites(sslSocket);
    return sslSocket;
  }

  /**
   * Layers TLS over an already connected socket, for example one opened to a proxy. autoClose
   * decides whether closing the TLS socket also closes the wrapped one.
   */
  @Override
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    SSLSocket sslSocket = (SSLSocket)this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    filterCipherSuites(sslSocket);
    return sslSocket;
  }
}
