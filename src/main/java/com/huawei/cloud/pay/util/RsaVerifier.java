/*
 * Decodes the Base64 key into an X.509 RSA public key, feeds the UTF-8 bytes of the content to
 * SHA256withRSA and checks the Base64 signature. Any failure, such as a malformed key, bad Base64
 * or null content, is logged and reported as false, so callers only ever see true or false.
 */
package com.huawei.cloud.pay.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks a SHA256withRSA signature (Base64) over the text with a Base64 X.509 public key. */
public final class RsaVerifier {
    /** The pay service's public key; a pay result's signature must verify against it. */
    public static final String PAY_PUBLIC_KEY =
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKaWwQ4vCc3Z+jy79drhM6k9xBtCyIjbJW2ya9b3i+37ABiKhH0UYUVrZ40t2gOt52fIBtV02ZZDH7ER1tNUGj8CAwEAAQ==";

    private RsaVerifier() {
    }

    public static boolean verify(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // A signature that decodes but does not match returns false without being logged.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            CloudPayLog.logErrorWithThrowable("RsaVerifier", "verify failed", e);
            return false;
        }
    }
}
