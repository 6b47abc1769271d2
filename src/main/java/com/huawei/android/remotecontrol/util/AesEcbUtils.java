/*
 * Decrypts hex-encoded AES-ECB ciphertext with PKCS5 padding. The key is normalised as in
 * AesCbcUtils: only its first 16 bytes are used, and a shorter key is padded with zeros. There is
 * no IV, so the input is only the hex text of the ciphertext blocks.
 */
package com.huawei.android.remotecontrol.util;

import com.huawei.android.util.HexUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesEcbUtils
{
    /**
     * Returns an empty array, not null, when hexToBytes yields null or keyBytes is null. A wrong
     * key or damaged data shows up as an exception from doFinal, such as BadPaddingException.
     */
    public static byte[] decrypt(String content, byte[] keyBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] encryptedBytes = HexUtil.hexToBytes(content);

        if ((encryptedBytes == null) || (keyBytes == null))
        {
            return new byte[0];
        }

        int Data_Length = encryptedBytes.length;
        int Key_Length = keyBytes.length;

        if (Key_Length > 16)
        {
            Key_Length = 16;
        }

        byte[] fabricatedKeyBytes = new byte[16];
        for (int i = 0; i < 16; i++)
        {
            fabricatedKeyBytes[i] = 0;
        }
        for (int i = 0; i < Key_Length; i++)
        {
            fabricatedKeyBytes[i] = keyBytes[i];
        }

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fabricatedKeyBytes, 0, 16, "AES"));

        return cipher.doFinal(encryptedBytes, 0, Data_Length);
    }
}
