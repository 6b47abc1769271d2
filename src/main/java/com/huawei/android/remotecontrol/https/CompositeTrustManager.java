/*
 * Presents the trust managers that TlsSocketFactory collects as one X509TrustManager, which the
 * factory installs in its own SSLContext. It reads the factory's list on every call. Accepted
 * issuers are merged from every manager in the list, while client and server chain checks go to
 * the first manager alone.
 */
package com.huawei.android.remotecontrol.https;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

final class CompositeTrustManager
  implements X509TrustManager
{
  final TlsSocketFactory factory;
  
  CompositeTrustManager(TlsSocketFactory paramTlsSocketFactory)
  {
    factory = paramTlsSocketFactory;
  }
  
  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    // Issuers are added in list order, and duplicates across managers are kept.
    ArrayList<X509Certificate> localArrayList = new ArrayList<X509Certificate>();
    for (X509TrustManager manager : factory.trustManagers) {
      localArrayList.addAll(Arrays.asList(manager.getAcceptedIssuers()));
    }
    return localArrayList.toArray(new X509Certificate[localArrayList.size()]);
  }
  
  @Override
  public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    factory.trustManagers.get(0).checkClientTrusted(paramArrayOfX509Certificate, paramString);
  }
  
  @Override
  public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    factory.trustManagers.get(0).checkServerTrusted(paramArrayOfX509Certificate, paramString);
  }
}
