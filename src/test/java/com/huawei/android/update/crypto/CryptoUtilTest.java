/*
 * Encrypts the same IMEI twice with CryptoUtil and checks that each result decodes from Base64 to
 * one 128-byte block, that the two results differ, and that null encrypts to an empty string.
 */
package com.huawei.android.update.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Base64;

import org.junit.Test;

/** The update query sends the IMEI RSA-encrypted with the built-in public key, in Base64. */
public class CryptoUtilTest {
    @Test
    public void imeiIsEncryptedToOneRsaBlockInBase64() throws Exception {
        String first = CryptoUtil.encrypt("861234567890123");
        String second = CryptoUtil.encrypt("861234567890123");

        assertEquals(128, Base64.getDecoder().decode(first).length);
        // Equal input gives different output, so no test can compare a result against a fixed
        // expected string.
        assertNotEquals(first, second);
        assertEquals("", CryptoUtil.encrypt(null));
    }
}
