/*
 * Builds an Apache HttpClient "https" Scheme on port 443 whose socket factory is set up from a key
 * store holding just the certificate packaged as the app asset hicloudHttps.cer. Any failure while
 * loading the asset or building the factory is rethrown unchanged through rethrow, so callers get
 * the original checked exception without it being declared.
 */
package com.huawei.android.remotecontrol.net;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.scheme.Scheme;

public final class HttpsSchemeFactory {
    public static Scheme createHttpsScheme(final Context context) {
        KeyStore keyStore;
        AssetManager assetManager = context.getAssets();
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty key store; setCertificateEntry throws
            // KeyStoreException on one that was never loaded.
            keyStore.load(null, null);

            InputStream caInput = assetManager.open("hicloudHttps.cer");

            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca = cf.generateCertificate(caInput);
                keyStore.setCertificateEntry("trust", ca);
            } catch (CertificateException ce) {
                keyStore = null;
                throw ce;
            } catch (KeyStoreException kse) {
                keyStore = null;
                throw kse;
            } finally {
                caInput.close();
            }
        } catch (Exception e) {
            keyStore = null;
            // rethrow always throws, so this throw is never reached, but it lets the compiler see
            // that this path ends.
            throw HttpsSchemeFactory.<RuntimeException>rethrow(e);
        }

        TlsSocketFactory sf = null;

        try {
            sf = new TlsSocketFactory(keyStore);
        } catch (Exception e) {
            sf = null;
            throw HttpsSchemeFactory.<RuntimeException>rethrow(e);
        }

        return new Scheme("https", sf, 443);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original Throwable is thrown as it is.
        throw (T) thrown;
    }
}
