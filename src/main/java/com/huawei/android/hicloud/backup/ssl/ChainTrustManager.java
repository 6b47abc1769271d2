/*
 * Merges the trust managers that the owning TlsSocketFactory collects. Accepted issuers are
 * gathered from every stored X509TrustManager in list order, while server and client chain checks
 * go only to the first one. The factory's list is read on each call rather than copied.
 * TlsSocketFactory installs this class only after finding its list non-empty, so get(0) has an
 * entry.
 */
package com.huawei.android.hicloud.backup.ssl;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.X509TrustManager;

final class ChainTrustManager implements X509TrustManager {
    final TlsSocketFactory factory;

    ChainTrustManager(TlsSocketFactory tlsSocketFactory) {
        this.factory = tlsSocketFactory;
    }

    public final X509Certificate[] getAcceptedIssuers() {
        List arrayList = new ArrayList();
        Iterator it = this.factory.m509TrustManager.iterator();
        while (it.hasNext()) {
            X509TrustManager x509TrustManager = (X509TrustManager) it.next();
            arrayList.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
        }
        // Sizing the array to the list lets toArray fill it directly; with no issuers it returns
        // an empty array.
        return (X509Certificate[]) arrayList.toArray(new X509Certificate[arrayList.size()]);
    }

    /**
     * Any CertificateException from the first manager propagates unchanged and fails the
     * handshake.
     */
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        Log.i("SecureNetSSLSocketFactory", "checkServerTrusted");
        ((X509TrustManager) this.factory.m509TrustManager.get(0)).checkServerTrusted(x509CertificateArr, str);
    }

    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        Log.i("SecureNetSSLSocketFactory", "checkClientTrusted");
        ((X509TrustManager) this.factory.m509TrustManager.get(0)).checkClientTrusted(x509CertificateArr, str);
    }
}
