/*
 * Trust manager used by both TLS contexts in the HTTP path: server chains are judged by the
 * platform's default X509 trust manager, and the constructor throws if a keystore or factory
 * cannot be obtained, which SecureHttpClient and TlsSocketFactory each catch.
 */
package com.pay.install;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustStoreManager
  implements X509TrustManager
{
  /**
   * Null when no X509 manager was found; checkServerTrusted then rejects every chain.
   */
  private X509TrustManager systemTrustManager;

  public TrustStoreManager() throws KeyStoreException, NoSuchAlgorithmException
  {
    KeyStore keyStore = KeyStore.getInstance("BKS");
    TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
    factory.init(keyStore);
    TrustManager[] trustManagers = factory.getTrustManagers();
    for (int i = 0; i < trustManagers.length && !(trustManagers[i] instanceof X509TrustManager); i++)
    {
    }
    // servers are checked against the system's trusted certificates
    TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    systemFactory.init((KeyStore) null);
    for (TrustManager manager : systemFactory.getTrustManagers())
    {
      if (manager instanceof X509TrustManager)
      {
        this.systemTrustManager = (X509TrustManager) manager;
        break;
      }
    }
  }

  /**
   * No check is made on client chains.
   */
  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String authType)
  {
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
  {
    if (this.systemTrustManager == null)
      throw new CertificateException("No system trust manager available");
    // Delegation means expired, self-signed or unknown-issuer chains fail with the platform's
    // CertificateException.
    this.systemTrustManager.checkServerTrusted(chain, authType);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }
}
