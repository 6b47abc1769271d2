/*
 * Encrypts and decrypts with AES-128 in CBC mode with PKCS5 padding. Both public methods share
 * process, which fixes the key at 16 bytes. Encryption draws a fresh random IV and puts it in
 * front of the ciphertext, and decryption reads the IV back from those first bytes, so encrypt's
 * output is exactly what decrypt expects as input.
 */
package com.huawei.android.util;

import android.util.Log;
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

public final class Aes128Cbc {
    public static byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return process(data, key, 0);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return process(data, key, 1);
    }

    /**
     * mode 0 encrypts and any other value decrypts; a null data or key array returns null.
     */
    private static byte[] process(byte[] data, byte[] key, int mode) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null || key == null) {
            return null;
        }
        int length = data.length;
        // Keys are zero-padded or truncated to 16 bytes: a 10-byte key becomes those 10 bytes
        // followed by 6 zeros, and any bytes past the 16th are ignored.
        int keyLength = key.length <= 16 ? key.length : 16;
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            keyBytes[i] = (byte) 0;
        }
        for (int i = 0; i < keyLength; i++) {
            keyBytes[i] = key[i];
        }
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        int cipherMode;
        int offset;
        if (mode == 0) {
            cipherMode = Cipher.ENCRYPT_MODE;
            // A new IV for each encryption means the same plaintext encrypts to different bytes
            // each time.
            newSecureRandom().nextBytes(iv);
            offset = 0;
        } else {
            // The IV is stored in the first 16 bytes of the encrypted data
            cipherMode = Cipher.DECRYPT_MODE;
            offset = 16;
            for (int i = 0; i < 16 && i < data.length; i++) {
                iv[i] = data[i];
            }
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        try {
            instance.init(cipherMode, new SecretKeySpec(keyBytes, 0, 16, "AES"), ivParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Aes128Cbc", e.getMessage());
            }
        }
        // When decrypting, the 16 IV bytes at the front are skipped and only the rest is
        // decrypted.
        byte[] doFinal = instance.doFinal(data, offset, length - offset);
        if (mode != 0) {
            return doFinal;
        }
        // Builds the IV followed by the ciphertext: 20 plaintext bytes pad to 32 ciphertext bytes,
        // giving 48 bytes in all.
        byte[] copyOf = Arrays.copyOf(iv, iv.length + doFinal.length);
        System.arraycopy(doFinal, 0, copyOf, iv.length, doFinal.length);
        return copyOf;
    }

    /**
     * Prefers the SHA1PRNG provider and falls back to the default SecureRandom when that provider
     * is unavailable; one value is drawn with nextInt before the generator is returned.
     */
    private static SecureRandom newSecureRandom() {
        SecureRandom instance;
        try {
            instance = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("Aes128Cbc", e.getMessage());
            }
            instance = null;
        }
        if (instance == null) {
            instance = new SecureRandom();
        }
        instance.nextInt();
        return instance;
    }
}
