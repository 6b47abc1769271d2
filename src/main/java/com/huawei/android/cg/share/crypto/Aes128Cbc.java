/*
 * Encrypts and decrypts byte arrays with AES-128 in CBC mode with PKCS5 padding; both public
 * methods delegate to one shared routine chosen by a type flag. Encryption draws a fresh random
 * 16-byte IV and puts it in front of the ciphertext. Decryption reads the IV back from the first
 * 16 bytes and deciphers the rest, so decrypt only accepts data laid out the way encrypt produces
 * it.
 */
package com.huawei.android.cg.share.crypto;

import com.huawei.android.cg.log.CgLogger;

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
    /**
     * Returns the 16 IV bytes followed by the ciphertext, or null when either argument is null.
     */
    public static byte[] encrypt(byte[] message, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(message, key, 0);
    }

    public static byte[] decrypt(byte[] message, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(message, key, 1);
    }

    /**
     * A type of 0 encrypts and any other value decrypts.
     */
    private static byte[] crypt(byte[] message, byte[] key, int type) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (message == null || key == null) {
            return null;
        }
        int i;
        int blockSizeByte = 16;
        int messageLength = message.length;
        // Up to the first 16 key bytes are used and shorter keys are zero-filled to 16, so a
        // 5-byte key becomes those 5 bytes plus 11 zeros, and a 20-byte key loses its last 4
        // bytes.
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
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        int startIndex = 0;
        int opmode;
        if (type == 0) {
            // 1 is Cipher.ENCRYPT_MODE and 2 is Cipher.DECRYPT_MODE.
            opmode = 1;
            newRandom().nextBytes(iv);
        } else {
            // the first 16 bytes of an encrypted message are its IV
            opmode = 2;
            // The copy is bounded by the message length, so reading the IV never indexes past the
            // end of a short message.
            i = 0;
            while (i < 16 && i < message.length) {
                iv[i] = message[i];
                i++;
            }
            startIndex = 16;
        }
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        try {
            // An InvalidAlgorithmParameterException is only logged, not rethrown, and execution
            // continues to doFinal.
            cipher.init(opmode, new SecretKeySpec(aesKey, 0, 16, "AES"), ivSpec);
        } catch (InvalidAlgorithmParameterException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError("Aes128Cbc", e.getMessage());
            }
        }
        // When decrypting, this skips the IV prefix: a 48-byte message deciphers bytes 16 to 47.
        byte[] output = cipher.doFinal(message, startIndex, messageLength - startIndex);
        if (type == 0) {
            // copyOf grows the IV array to the combined length and arraycopy fills the tail, so a
            // 16-byte IV and 32 bytes of ciphertext give 48 bytes.
            byte[] destOut = Arrays.copyOf(iv, iv.length + output.length);
            System.arraycopy(output, 0, destOut, iv.length, output.length);
            return destOut;
        }
        return output;
    }

    /**
     * Uses a SHA1PRNG instance when the platform provides one and the default SecureRandom
     * otherwise, and draws and discards one int before returning the generator.
     */
    private static SecureRandom newRandom() {
        SecureRandom rng = null;
        try {
            rng = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError("Aes128Cbc", e.getMessage());
            }
        }
        if (rng == null) {
            rng = new SecureRandom();
        }
        rng.nextInt();
        return rng;
    }
}
