/*
 * Presents the X509 trust managers collected by a TlsSocketFactory as one trust manager. Accepted
 * issuers are joined from every collected manager, while server and client chain checks go to the
 * first collected manager alone. The factory's list must therefore be non-empty before a
 * handshake, or get(0) throws IndexOutOfBoundsException. A debug log line is written before each
 * check.
 */
package com.huawei.android.cg.share;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import com.huawei.android.cg.util.Logger;

final class CompositeTrustManager implements X509TrustManager {
    /**
     * The factory whose trustManagers list is read on every call, so entries added to that list
     * after construction are seen here.
     */
    final TlsSocketFactory outer;

    CompositeTrustManager(TlsSocketFactory factory) {
        this.outer = factory;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Issuers keep the managers' order and duplicates across managers are not removed; e.g.,
        // managers with 3 and 2 issuers give an array of 5.
        List acceptedIssuers = new ArrayList();
        for (X509TrustManager trustManager : this.outer.trustManagers) {
            Collection items = Arrays.asList(trustManager.getAcceptedIssuers());
            acceptedIssuers.addAll(items);
        }
        return (X509Certificate[]) acceptedIssuers.toArray(new X509Certificate[acceptedIssuers.size()]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (Logger.isDebugEnabled()) {
            Logger.log(TlsSocketFactory.TAG, "checkServerTrusted");
        }
        // Any CertificateException from the delegate propagates unchanged, which rejects the
        // chain.
        this.outer.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (Logger.isDebugEnabled()) {
            Logger.log(TlsSocketFactory.TAG, "checkClientTrusted");
        }
        this.outer.trustManagers.get(0).checkClientTrusted(chain, authType);
    }
}
