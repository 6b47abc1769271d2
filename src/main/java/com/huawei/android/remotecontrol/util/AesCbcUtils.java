/*
 * Encrypts and decrypts byte arrays with AES-CBC and PKCS5 padding, using a fresh random IV for
 * each encryption. encrypt and decrypt both go through crypt, which cuts or pads the key to
 * exactly 16 bytes, chooses the mode and IV, and arranges the output. The output of encrypt is 16
 * bytes longer than the padded ciphertext, and decrypt expects exactly that layout.
 */
package com.huawei.android.remotecontrol.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCbcUtils
{
    /**
     * Returns null when content or keyBytes is null. For example, 20 bytes of content pad to 32
     * bytes of ciphertext, and with the 16-byte IV added the result is 48 bytes.
     */
    public static byte[] encrypt(byte[] content, byte[] keyBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return crypt(content, keyBytes, 0);
    }

    /**
     * Expects the IV in bytes 0 to 15 and the ciphertext after them, and returns null for null
     * arguments.
     */
    public static byte[] decrypt(byte[] content, byte[] keyBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return crypt(content, keyBytes, 1);
    }

    // Encryption prepends the random IV to the ciphertext; decryption reads it from the first 16 bytes.
    private static byte[] crypt(byte[] content, byte[] keyBytes, int mode)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] encryptedBytes = null;
        if ((content == null) || (keyBytes == null))
        {
            return encryptedBytes;
        }

        int Data_Length = content.length;
        int Key_Length = keyBytes.length;

        // Only the first 16 key bytes are used, and a shorter key is padded on the right with zero
        // bytes; a 10-byte key fills positions 0 to 9 and leaves 10 to 15 as 0.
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

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        IvParameterSpec ivspec = null;
        byte[] iv = new byte[16];

        int cryptoMode;
        int offset;
        // Mode 0 means encrypt; any other value means decrypt.
        if (0 == mode)
        {
            cryptoMode = Cipher.ENCRYPT_MODE;
            offset = 0;

            SecureRandom randomGenerator = createRandom();
            randomGenerator.nextBytes(iv);
        }
        else
        {
            offset = 16;
            cryptoMode = Cipher.DECRYPT_MODE;
            int ivLength = 16;
            int InputLength = content.length;
            // For input shorter than 16 bytes, only the bytes present are copied into the IV.
            ivLength = ivLength < InputLength ? ivLength : InputLength;
            for (int i = 0; i < ivLength; i++)
            {
                iv[i] = content[i];
            }
        }
        ivspec = new IvParameterSpec(iv);

        try
        {
            // An InvalidAlgorithmParameterException is logged here rather than thrown to the
            // caller.
            cipher.init(cryptoMode, new SecretKeySpec(fabricatedKeyBytes, 0, 16, "AES"), ivspec);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            LogUtils.logError("Aes128Cbc", "InvalidAlgorithmParameterException");
        }

        // When decrypting, the first 16 bytes (the IV) are skipped and only the rest is decrypted;
        // when encrypting, offset is 0 and the whole content is processed.
        encryptedBytes = cipher.doFinal(content, offset, Data_Length - offset);
        if (0 == mode)
        {
            int tempLength = iv.length;

            int finalDataLength = encryptedBytes.length;
            // copyOf copies the IV and also makes room for the ciphertext, which arraycopy then
            // places after it.
            byte[] tempBytes = Arrays.copyOf(iv, tempLength + finalDataLength);
            System.arraycopy(encryptedBytes, 0, tempBytes, tempLength, finalDataLength);
            return tempBytes;
        }
        return encryptedBytes;
    }

    /**
     * Uses SHA1PRNG when the provider offers it, and the default SecureRandom otherwise. The
     * nextInt call makes one draw before the caller's nextBytes, so any self-seeding on first use
     * happens here.
     */
    private static SecureRandom createRandom()
    {
        SecureRandom result = null;
        try
        {
            result = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException e)
        {
            LogUtils.logError("Aes128Cbc", "NoSuchAlgorithmException");
        }

        if (result == null)
        {
            result = new SecureRandom();
        }

        result.nextInt();
        return result;
    }
}
