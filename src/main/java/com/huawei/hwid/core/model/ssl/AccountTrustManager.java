/*
 * Wraps the platform's default X509 trust manager. The constructor builds a TrustManagerFactory
 * over the system trust store and keeps its first X509TrustManager. Every client check, server
 * check and issuer list is then passed straight to that delegate.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the platform's trusted certificates.
 */
final class AccountTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    AccountTrustManager(Context context) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted CA certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                // Only the first X509TrustManager in the factory's array is kept. Any others are
                // ignored.
                break;
            }
        }
        // The constructor throws rather than keep a null delegate, so the three check methods can
        // call delegate without a null test.
        if (found == null) {
            throw new IllegalStateException("no X509TrustManager");
        }
        this.delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
