/*
 * Accepts every client and server certificate chain without raising an error.
 */
package com.huawei.hwid.core.model.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate chain without checking it.
 */
final class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory factory;

    TrustAllManager(TrustAllSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // A null array here means no issuers are advertised to the peer.
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }
}
