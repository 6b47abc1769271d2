/*
 * Routes certificate checks for the socket factory's TLS context to the trust managers held by the
 * factory that owns it. Client and server checks go only to the first entry of the owner's
 * trustManagers list, while accepted issuers are merged from every entry, so that list must be
 * filled before any handshake runs.
 */
package com.huawei.android.ds.transport.http;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager
  implements X509TrustManager
{
  /**
   * Read on every call rather than copied, so the factory's current list is always what gets
   * consulted.
   */
  final SecureSSLSocketFactory owner;

  DelegatingTrustManager(SecureSSLSocketFactory factory)
  {
    this.owner = factory;
  }

  @Override
  public final void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    // An empty trustManagers list makes get(0) below throw IndexOutOfBoundsException instead of a
    // CertificateException.
    Log.i("MySSLSocketFactory", "checkClientTrusted");
    ((X509TrustManager)this.owner.trustManagers.get(0)).checkClientTrusted(chain, authType);
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
  {
    Log.i("MySSLSocketFactory", "checkServerTrusted");
    ((X509TrustManager)this.owner.trustManagers.get(0)).checkServerTrusted(chain, authType);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    ArrayList issuers = new ArrayList();
    Iterator iterator = this.owner.trustManagers.iterator();
    while (iterator.hasNext())
      issuers.addAll(Arrays.asList(((X509TrustManager)iterator.next()).getAcceptedIssuers()));
    X509Certificate[] issuerArray = new X509Certificate[issuers.size()];
    return (X509Certificate[])issuers.toArray(issuerArray);
  }
}
