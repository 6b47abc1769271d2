/*
 * Decrypts hex text that holds AES-128 ECB ciphertext with PKCS5 padding, using HexUtil to turn
 * the text into bytes. The key is zero-filled or truncated to 16 bytes in the same way as
 * Aes128Cbc. There is no IV, so the whole decoded input is ciphertext.
 */
package com.huawei.android.cg.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Aes128Ecb
{
    public static byte[] decrypt(String data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] input = HexUtil.hexToBytes(data);
        // hexToBytes never returns null, so only a null key reaches the empty-array result.
        if (input != null && key != null)
        {
            int dataLength = input.length;
            int keyLength = key.length;
            final int seed = 16;
            // Keys over 16 bytes keep only their first 16; shorter keys leave the remaining bytes
            // zero.
            if (key.length > seed)
            {
                keyLength = seed;
            }
            byte[] userKey = new byte[seed];
            for (int i = 0; i < seed; i++)
            {
                userKey[i] = '\0';
            }
            for (int i = 0; i < keyLength; i++)
            {
                userKey[i] = key[i];
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 解密
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(userKey, 0, seed, "AES"));
            byte[] resultData = cipher.doFinal(input, 0, dataLength);
            return resultData;
        }
        return new byte[0];
    }
}
