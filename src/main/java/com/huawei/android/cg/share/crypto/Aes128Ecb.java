/*
 * Decrypts hex-encoded AES-128 ECB ciphertext with PKCS5 padding, normalising the key to 16 bytes
 * by the same truncate-or-zero-fill rule that Aes128Cbc uses; there is no IV and no encrypt
 * counterpart.
 */
package com.huawei.android.cg.share.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Aes128Ecb {
    public static byte[] decrypt(String message, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] msg = HexUtil.hexToBytes(message);
        // Malformed hex reaches the cipher as an empty array, because hexToBytes returns an empty
        // array rather than null; only a null key returns early here.
        if (msg == null || key == null) {
            return new byte[0];
        }
        int i;
        int blockSizeByte = 16;
        int messageLength = msg.length;
        if (key.length > 16) {
            blockSizeByte = 16;
        } else {
            blockSizeByte = key.length;
        }
        byte[] aesKey = new byte[16];
        for (i = 0; i < 16; i++) {
            aesKey[i] = (byte) 0;
        }
        for (i = 0; i < blockSizeByte; i++) {
            aesKey[i] = key[i];
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, new SecretKeySpec(aesKey, 0, 16, "AES"));
        return cipher.doFinal(msg, 0, messageLength);
    }
}
