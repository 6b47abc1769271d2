/*
 * Encrypts and decrypts strings with AES-128 in CBC mode, using a key derived from a fixed seed.
 * The output packs a fresh random IV and the ciphertext into one lowercase hex string. encrypt and
 * decrypt share key() and this layout: the first 32 hex characters are the IV and the rest are the
 * padded cipher bytes. Both catch every failure, log it and return null.
 */
package com.huawei.cloud.pay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC over the caches the pay module keeps in its preferences; the text is hex of IV and cipher
 * bytes. Anything that does not decrypt gives null.
 */
public final class AesHexCipher {
    private static final String KEY_SEED = "com.huawei.cloud.pay.cache";

    private AesHexCipher() {
    }

    private static SecretKeySpec key() throws Exception {
        // The key is the first 16 bytes of the SHA-256 digest of the seed, which gives AES-128. It
        // is recomputed on every call.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        byte[] k = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String plaintext) {
        if (plaintext == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new IV on every call means the same text encrypts to a different hex string each
            // time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : iv) {
                // Java formats a negative Byte as its unsigned value, so byte -1 gives "ff" and
                // every byte takes exactly two characters.
                sb.append(String.format("%02x", b));
            }
            for (byte b : data) {
                sb.append(String.format("%02x", b));
            }
            // The length is 32 plus twice the ciphertext bytes. For example, a 5-byte text pads to
            // one 16-byte block, giving 64 hex characters.
            return sb.toString();
        } catch (Exception e) {
            CloudPayLog.logErrorWithThrowable("AesHexCipher", "encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String hex) {
        // 64 is the shortest valid input: 16 IV bytes plus one 16-byte block, each byte as two hex
        // characters. An odd length cannot be split into bytes.
        if (hex == null || hex.length() < 64 || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] all = new byte[hex.length() / 2];
            for (int i = 0; i < all.length; i++) {
                // A pair that is not hex, such as "zz", throws NumberFormatException, which is
                // caught below and turned into null.
                all[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            // The IV is the first 16 bytes and the cipher bytes are the rest. Bad padding makes
            // doFinal throw, which also yields null.
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            CloudPayLog.logErrorWithThrowable("AesHexCipher", "decrypt failed", e);
            return null;
        }
    }
}
