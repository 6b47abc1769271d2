/*
 * Acts as the single trust manager of the TLS context built in TlsSocketFactory, and reads that
 * factory's trustManagers list on every call. Issuers are pooled from all entries, while chain
 * checks go to the first entry alone.
 */
package com.huawei.cloud.pay.transport;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

import com.huawei.cloud.pay.util.CloudPayLog;

final class DelegatingTrustManager implements X509TrustManager {

    final TlsSocketFactory factory;

    DelegatingTrustManager(TlsSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> allCerts = new ArrayList<X509Certificate>();
        // Issuers are joined in list order and duplicates are kept; an empty list gives a
        // zero-length array.
        for (X509TrustManager tm : factory.trustManagers) {
            allCerts.addAll(Arrays.asList(tm.getAcceptedIssuers()));
        }
        return allCerts.toArray(new X509Certificate[allCerts.size()]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (CloudPayLog.isInfoEnabled()) {
            CloudPayLog.logInfo(TlsSocketFactory.TAG, "checkServerTrusted");
        }
        // An exception from the first manager reaches the handshake unchanged; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        factory.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (CloudPayLog.isInfoEnabled()) {
            CloudPayLog.logInfo(TlsSocketFactory.TAG, "checkClientTrusted");
        }
        factory.trustManagers.get(0).checkClientTrusted(chain, authType);
    }
}
