package com.huawei.android.cg.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite its name, this class defers every decision to the platform default verifier.
 */
final class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Check the host name against the certificate using the platform's default rules
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
