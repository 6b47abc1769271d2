/*
 * Supplies the single trust manager that TlsSocketFactory installs in its SSLContext; it keeps no
 * list of its own and reads the factory's trustManagers field on every call, so it sees whatever
 * the factory collected in its constructor.
 */
package com.huawei.android.remotecontrol.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

/**
 * DelegatingTrustManager works on the trust managers collected by the
 * TlsSocketFactory. Accepted issuers come from all of them, certificate
 * checks are handed to the first one.
 */
final class DelegatingTrustManager implements X509TrustManager {
    final TlsSocketFactory socketFactory;

    DelegatingTrustManager(TlsSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> issuers = new ArrayList<X509Certificate>();
        for (X509TrustManager trustManager : socketFactory.trustManagers) {
            issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        // Sizing the array to the list makes toArray fill and return that same array; an empty
        // list yields an empty array.
        X509Certificate[] array = new X509Certificate[issuers.size()];
        return issuers.toArray(array);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, final String authType) throws CertificateException {
        // An empty trustManagers list makes get(0) throw IndexOutOfBoundsException rather than a
        // CertificateException.
        socketFactory.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, final String authType) throws CertificateException {
        socketFactory.trustManagers.get(0).checkClientTrusted(chain, authType);
    }
}
