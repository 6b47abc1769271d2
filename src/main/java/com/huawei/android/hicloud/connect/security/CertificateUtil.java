/*
 * addCertificate swaps in a socket factory built once from the bundled certificate assets and
 * cached in a static field. getFactory loads each asset as an X.509 certificate into an empty key
 * store, builds trust managers from it and wraps them in a TLS context. The method is synchronized
 * so concurrent first calls build the factory once. Plain HTTP connections and a missing app
 * context leave the connection untouched, and any failure while building leaves the factory null,
 * so the next call tries again.
 */
package com.huawei.android.hicloud.connect.security;

import android.content.Context;

import com.huawei.android.hicloud.util.AppContextHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes an HTTPS connection trust the cloud servers' certificates the app ships in its assets
 * (hicloudHttps.cer, dbanksslglobal.cer) in addition to nothing else.
 */
public final class CertificateUtil {
    private static final String[] CERTS = {"hicloudHttps.cer", "dbanksslglobal.cer"};
    private static SSLSocketFactory factory;

    private CertificateUtil() {
    }

    private static synchronized SSLSocketFactory getFactory(Context context) throws Exception {
        if (factory == null) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store, so only the two assets end up as trusted
            // entries.
            keyStore.load(null, null);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (String name : CERTS) {
                try (InputStream in = context.getAssets().open(name)) {
                    Certificate cert = cf.generateCertificate(in);
                    keyStore.setCertificateEntry(name, cert);
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            factory = ssl.getSocketFactory();
        }
        return factory;
    }

    public static void addCertificate(HttpURLConnection connection) {
        Context context = AppContextHolder.getContext();
        if (!(connection instanceof HttpsURLConnection) || context == null) {
            return;
        }
        try {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getFactory(context));
        } catch (Exception e) {
            // Without the shipped certificates the platform's trusted ones apply.
        }
    }
}
