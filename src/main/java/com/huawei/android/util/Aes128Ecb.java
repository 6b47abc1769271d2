/*
 * Decrypts hex-encoded AES-128 ECB data with PKCS5 padding, turning the hex into bytes with
 * HexUtil and the key into a 16-byte AES key.
 */
package com.huawei.android.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Aes128Ecb {
    /**
     * A null key returns an empty array, and hex that HexUtil rejects reaches the cipher as an
     * empty byte array.
     */
    public static byte[] decryptHex(String hex, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = HexUtil.hexToBytes(hex);
        if (encrypted == null || key == null) {
            return new byte[0];
        }
        int length = encrypted.length;
        // As in Aes128Cbc, the key is zero-padded or truncated to exactly 16 bytes.
        int keyLength = key.length <= 16 ? key.length : 16;
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            keyBytes[i] = (byte) 0;
        }
        for (int i = 0; i < keyLength; i++) {
            keyBytes[i] = key[i];
        }
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"));
        return instance.doFinal(encrypted, 0, length);
    }
}
