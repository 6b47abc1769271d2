/*
 * Trust manager placed in the owning SecureSSLSocketFactory's SSL context that forwards to the
 * X509 trust managers the factory collected. Accepted issuers are merged from all of them, while
 * server and client chain checks go only to the first, and its CertificateException propagates to
 * reject the handshake.
 */
package com.huawei.android.hicloud.backup.ssl;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {
    /**
     * The list is read on every call; the factory installs this manager only when that list is
     * non-empty, so get(0) always has an element.
     */
    final SecureSSLSocketFactory owner;

    DelegatingTrustManager(SecureSSLSocketFactory factory) {
        this.owner = factory;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> acceptedIssuers = new ArrayList<>();
        Iterator<X509TrustManager> i = this.owner.trustManagers.iterator();
        while (i.hasNext()) {
            acceptedIssuers.addAll(Arrays.asList(i.next().getAcceptedIssuers()));
        }
        return acceptedIssuers.toArray(new X509Certificate[acceptedIssuers.size()]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.i("SecureNetSSLSocketFactory", "checkServerTrusted");
        this.owner.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.i("SecureNetSSLSocketFactory", "checkClientTrusted");
        this.owner.trustManagers.get(0).checkClientTrusted(chain, authType);
    }
}
