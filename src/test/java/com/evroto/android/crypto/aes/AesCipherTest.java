/*
 * Checks AesCipher.encrypt from outside: its output is decrypted with the JDK's AES/CBC/NoPadding
 * using the key bytes as both key and IV, and a key of the wrong length has to give null.
 */
package com.evroto.android.crypto.aes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesCipherTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void padsWithZerosToWholeBlocksAndUsesTheKeyAsIv() throws Exception {
        byte[] value = "twenty bytes of data".getBytes("UTF-8");
        byte[] encrypted = AesCipher.encrypt(KEY, value);
        // 20 bytes fill one 16-byte block and 4 bytes of a second, so zero padding makes 32.
        assertEquals(32, encrypted.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(KEY.getBytes("UTF-8")));
        // NoPadding strips nothing, so the result is the data followed by 12 zero bytes, which
        // Arrays.copyOf builds by zero-extending the 20 bytes to 32.
        assertArrayEquals(Arrays.copyOf(value, 32), cipher.doFinal(encrypted));
    }

    @Test
    public void aKeyOfTheWrongLengthGivesNull() {
        // AES takes 16, 24 or 32 key bytes; the 5-byte key has to make encrypt return null rather
        // than throw.
        assertNull(AesCipher.encrypt("short", new byte[16]));
    }
}
