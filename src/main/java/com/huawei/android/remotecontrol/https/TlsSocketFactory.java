/*
 * Creates TLS sockets for the Apache HTTP client, taking trust decisions from a given KeyStore and
 * switching off weak cipher suites. The constructor collects the X509 trust managers that the
 * default TrustManagerFactory builds from the keystore. It then initialises its own SSLContext
 * with a CompositeTrustManager, which reads that list back through this factory. Both createSocket
 * overloads take sockets from that context and filter their suites before returning them.
 */
package com.huawei.android.remotecontrol.https;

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

public final class TlsSocketFactory
  extends SSLSocketFactory
{
  /**
   * Filled once in the constructor and read by CompositeTrustManager at each trust check.
   */
  protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
  /**
   * Field initialisers run after super(...) and before the constructor body, so the context exists
   * when it is initialised below.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");
  
  public TlsSocketFactory(KeyStore paramKeyStore)
    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
  {
    // The superclass is built from the same keystore, but both socket overloads below take their
    // sockets from sslContext.
    super(paramKeyStore);
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init(paramKeyStore);
    TrustManager[] managers = factory.getTrustManagers();
    int i = 0;
    while (i < managers.length)
    {
      // Managers that are not X509 are skipped. The list keeps getTrustManagers order, so the
      // first X509 manager is the one that checks server chains.
      if ((managers[i] instanceof X509TrustManager)) {
        trustManagers.add((X509TrustManager)managers[i]);
      }
      i += 1;
    }
    X509TrustManager[] contextManagers = new X509TrustManager[1];
    contextManagers[0] = new CompositeTrustManager(this);
    SecureRandom random = new SecureRandom();
    // The single composite manager replaces the context's default trust managers.
    sslContext.init(null, contextManagers, random);
  }
  
  @Override
  public final Socket createSocket()
    throws IOException
  {
    SSLSocket localSocket = (SSLSocket)sslContext.getSocketFactory().createSocket();
    filterCipherSuites(localSocket);
    return localSocket;
  }
  
  @Override
  public final Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean)
    throws IOException
  {
    // Layers TLS over an already connected socket. The autoClose flag is passed on, so closing the
    // TLS socket can also close paramSocket.
    SSLSocket localSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
    filterCipherSuites(localSocket);
    return localSocket;
  }
  
  // Keeps only the enabled cipher suites that are not weak, anonymous or empty
  private static void filterCipherSuites(SSLSocket paramSSLSocket)
  {
    String[] arrayOfString = paramSSLSocket.getEnabledCipherSuites();
    List<String> localArrayList = new ArrayList<String>();
    for (String str : arrayOfString)
    {
      // Matching is case-insensitive on substrings. E.g. TLS_RSA_WITH_3DES_EDE_CBC_SHA is dropped
      // because it contains DES, and any name containing NULL is dropped as well.
      if ((!str.toUpperCase(Locale.US).contains("RC4")) && (!str.toUpperCase(Locale.US).contains("DES")) && (!str.toUpperCase(Locale.US).contains("MD5")) && (!str.toUpperCase(Locale.US).contains("EMPTY")) && (!str.toUpperCase(Locale.US).contains("ANON")) && (!str.toUpperCase(Locale.US).contains("NULL"))) {
        localArrayList.add(str);
      }
    }
    paramSSLSocket.setEnabledCipherSuites(localArrayList.toArray(new String[localArrayList.size()]));
  }
}
