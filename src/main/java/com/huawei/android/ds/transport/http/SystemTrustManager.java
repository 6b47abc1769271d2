/*
 * Validates certificate chains against the platform's default trust store instead of any keystore
 * held by the socket factory. Each check builds a new TrustManagerFactory initialized with a null
 * keystore, takes the first X509TrustManager it yields and passes the chain to it. Setup failures
 * are turned into CertificateException, so the handshake is refused. No issuers are advertised.
 */
package com.huawei.android.ds.transport.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager
  implements X509TrustManager
{
  final SecureSSLSocketFactory owner;

  SystemTrustManager(SecureSSLSocketFactory factory)
  {
    this.owner = factory;
  }

  // Checks chains against the platform's default trusted certificates
  private static X509TrustManager platformTrustManager()
    throws CertificateException
  {
    try
    {
      // Initializing with a null KeyStore selects the system's default trusted certificates; this
      // lookup is repeated on every check rather than cached.
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore)null);
      for (TrustManager manager : factory.getTrustManagers())
        if (manager instanceof X509TrustManager)
          return (X509TrustManager)manager;
    }
    catch (GeneralSecurityException e)
    {
      throw new CertificateException(e);
    }
    // Reached only when the factory yields no X509TrustManager.
    throw new CertificateException("No X509TrustManager available");
  }

  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    platformTrustManager().checkClientTrusted(chain, authType);
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    platformTrustManager().checkServerTrusted(chain, authType);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    // An empty array, so this manager names no acceptable issuers to peers.
    return new X509Certificate[0];
  }
}
