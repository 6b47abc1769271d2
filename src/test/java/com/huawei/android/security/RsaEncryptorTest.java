/*
 * Encrypts with RsaEncryptor's built-in public key and checks both the cipher block length and
 * that input too long for one block is refused.
 */
package com.huawei.android.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RsaEncryptorTest {
    @Test
    public void encryptsWithTheEmbeddedKeyDecodedFromBase64() throws Exception {
        // The key decodes to a 1024-bit RSA public key, so every cipher block is 128 bytes.
        assertEquals(128, new RsaEncryptor().encrypt("password".getBytes("UTF-8")).length);
    }

    @Test(expected = javax.crypto.IllegalBlockSizeException.class)
    public void inputLongerThanTheKeyAllowsIsRefused() throws Exception {
        // 118 bytes is more than one 128-byte block accepts, so the cipher throws instead of
        // splitting the input.
        new RsaEncryptor().encrypt(new byte[118]);
    }
}
