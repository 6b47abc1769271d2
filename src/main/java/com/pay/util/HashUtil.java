/*
 * Returns the SHA-256 digest of a string as 64 lowercase hex characters, or null if the platform
 * lacks SHA-256.
 */
package com.pay.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil
{
  public static String sha256Hex(String text)
  {
    // getBytes uses the platform default charset, so the digest of non-ASCII text depends on it.
    byte[] bytes = text.getBytes();
    String hex;
    try
    {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(bytes);
      byte[] hash = digest.digest();
      hex = "";
      for (int i = 0; i < hash.length; i++)
      {
        String byteHex = Integer.toHexString(hash[i] & 0xFF);
        // Pads single-digit bytes: 0x0A gives "a" and becomes "0a", while -1 masks to 255 and
        // gives "ff".
        if (byteHex.length() == 1)
          hex = new StringBuilder(String.valueOf(hex)).append("0").toString();
        hex = new StringBuilder(String.valueOf(hex)).append(byteHex).toString();
      }
      return hex;
    }
    catch (NoSuchAlgorithmException e)
    {
      hex = null;
    }
    return hex;
  }
}
