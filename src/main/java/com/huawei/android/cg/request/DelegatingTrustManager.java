/*
 * Acts as the single trust manager installed into SecureSocketFactory's SSLContext, reading the
 * factory's trustManagers list through owner. Accepted issuers are merged from every collected
 * manager, but certificate checks consult only the first one; the factory installs this class only
 * when that list is non-empty, so index 0 exists.
 */
package com.huawei.android.cg.request;

import com.huawei.android.cg.log.CgLogger;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {
    final SecureSocketFactory owner;

    DelegatingTrustManager(SecureSocketFactory factory) {
        this.owner = factory;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        ArrayList<X509Certificate> issuers = new ArrayList();
        Iterator<X509TrustManager> it = this.owner.trustManagers.iterator();
        while (it.hasNext()) {
            // For managers A and B with 2 and 3 issuers the result holds 5, in list order, without
            // removing duplicates.
            issuers.addAll(Arrays.asList(it.next().getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[issuers.size()]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo("SecureNetSSLSocketFactory", "checkServerTrusted");
        }
        this.owner.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo("SecureNetSSLSocketFactory", "checkClientTrusted");
        }
        this.owner.trustManagers.get(0).checkClientTrusted(chain, authType);
    }
}
