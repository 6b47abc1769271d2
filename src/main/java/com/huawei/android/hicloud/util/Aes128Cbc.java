/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, PKCS5 padding and a 16-byte key. Both
 * public methods share one routine that sizes the key, picks the cipher direction and handles the
 * IV. Encryption draws a fresh random IV and puts it in front of the ciphertext. Decryption reads
 * the IV back from the first 16 bytes and deciphers the rest.
 */
package com.huawei.android.hicloud.util;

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

public final class Aes128Cbc
{
  public static byte[] encrypt(byte[] data, byte[] key)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // The output is 16 IV bytes plus the padded ciphertext; for example, 20 bytes of data pad to
    // 32, so 48 bytes are returned.
    return cryptWithMode(data, key, 0);
  }

  public static byte[] decrypt(byte[] data, byte[] key)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Expects the layout that encrypt produces; a null data or key array gives null rather than an
    // exception.
    return cryptWithMode(data, key, 1);
  }

  // Mode 0 encrypts and prepends the random IV; otherwise the IV is read from the first 16 bytes of the input
  private static byte[] cryptWithMode(byte[] data, byte[] key, int mode)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Decryption starts after the 16 IV bytes at the front of the input; encryption resets this to
    // 0 so the whole input is enciphered.
    int offset = 16;
    if ((data != null) && (key != null))
    {
      int dataLength = data.length;
      int keyLength = key.length;
      // The key is cut or zero-padded to exactly 16 bytes: a 20-byte key keeps its first 16 bytes,
      // and a 5-byte key is followed by 11 zero bytes.
      if (keyLength > 16)
        keyLength = 16;
      byte[] keyBytes = new byte[16];
      for (int n = 0; n < 16; n++)
        keyBytes[n] = 0;
      for (int n = 0; n < keyLength; n++)
        keyBytes[n] = key[n];
      Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      byte[] ivBytes = new byte[16];
      int cipherMode;
      if (mode == 0)
      {
        // 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
        cipherMode = 1;
        createSecureRandom().nextBytes(ivBytes);
        offset = 0;
      }
      else
      {
        cipherMode = 2;
        for (int n = 0; (n < 16) && (n < data.length); n++)
          ivBytes[n] = data[n];
      }
      IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
      try
      {
        localCipher.init(cipherMode, new SecretKeySpec(keyBytes, 0, 16, "AES"), ivSpec);
      }
      catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
      {
        if (HiSyncLog.isLoggable(Log.ERROR))
          HiSyncLog.error("Aes128Cbc", localInvalidAlgorithmParameterException.getMessage());
      }
      byte[] output = localCipher.doFinal(data, offset, dataLength - offset);
      if (mode == 0)
      {
        // The IV goes at the start of a larger array and the ciphertext follows it, which lets
        // decrypt recover the IV.
        byte[] withIv = Arrays.copyOf(ivBytes, ivBytes.length + output.length);
        System.arraycopy(output, 0, withIv, ivBytes.length, output.length);
        return withIv;
      }
      return output;
    }
    return null;
  }

  private static SecureRandom createSecureRandom()
  {
    SecureRandom localSecureRandom;
    try
    {
      // Falls back to the platform default generator when SHA1PRNG is unavailable; one value is
      // drawn before the instance is returned.
      localSecureRandom = SecureRandom.getInstance("SHA1PRNG");
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("Aes128Cbc", localNoSuchAlgorithmException.getMessage());
      localSecureRandom = null;
    }
    if (localSecureRandom == null)
      localSecureRandom = new SecureRandom();
    localSecureRandom.nextInt();
    return localSecureRandom;
  }
}
