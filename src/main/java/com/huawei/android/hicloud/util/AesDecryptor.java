/*
 * Turns a hex string into bytes and decrypts them with AES in ECB mode with PKCS5 padding, using a
 * 16-byte key built from the caller's key. A missing ciphertext or a null key gives an empty array
 * instead of an exception.
 */
package com.huawei.android.hicloud.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor
{
  // Decrypts hex-encoded data; the key is zero-padded or truncated to 16 bytes.
  public static byte[] decryptAes(String sSrc, byte[] key)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte[] decrypted;
    byte[] encrypted1 = HexUtil.hexStringToBytes(sSrc);
    if ((encrypted1 == null) || (key == null)) {
      decrypted = new byte[0];
    }
    else {
      int encrypted1Len = encrypted1.length;
      int keyLen = key.length;
      // The key is fitted to 16 bytes, so AES-128 is always used. For example, a 10-byte key fills
      // raw[0..9] and leaves raw[10..15] zero, and a 24-byte key has only its first 16 bytes used.
      if (keyLen > 16)
        keyLen = 16;
      byte[] raw = new byte[16];
      for (int i = 0; i < 16; i++) {
        raw[i] = 0;
      }

      for (int i = 0; i < keyLen; i++) {
        raw[i] = key[i];
      }

      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

      SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");

      // Mode 2 is Cipher.DECRYPT_MODE. doFinal throws BadPaddingException when the key does not
      // match the data, and the caller receives that exception.
      cipher.init(2, skeySpec);
      decrypted = cipher.doFinal(encrypted1, 0, encrypted1Len);
    }
    return decrypted;
  }
}
