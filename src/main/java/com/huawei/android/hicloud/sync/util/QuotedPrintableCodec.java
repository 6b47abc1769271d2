package com.huawei.android.hicloud.sync.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Input is converted as UTF-8 bytes. The output has no soft line breaks, so each result is one
 * line of any length.
 */
public final class QuotedPrintableCodec
{
  // Bytes that are written unescaped: printable ASCII except '=', plus tab and space
  private static final BitSet safeChars = new BitSet(256);

  static
  {
    for (int i = 33; i <= 60; i++)
      safeChars.set(i);
    for (int j = 62; j <= 126; j++)
      safeChars.set(j);
    safeChars.set(9);
    safeChars.set(32);
  }

  /**
   * Null input gives null and "" gives "". Bytes outside safeChars become "=XX", e.g. "é" (UTF-8
   * C3 A9) -> "=C3=A9" and "=" -> "=3D".
   */
  public static String encodeQuotedPrintable(String paramString)
  {
    String str = null;
    if (paramString != null)
    {
      try
      {
        if (paramString != null)
        {
          // UTF-8 and US-ASCII are required charsets in Java, so the catch below is not reached in
          // practice.
          byte[] arrayOfByte1 = paramString.getBytes("utf-8");
          BitSet localSafeChars = safeChars;
          byte[] arrayOfByte2;
          if (arrayOfByte1 != null)
          {
            BitSet localBitSet = localSafeChars == null ? safeChars : localSafeChars;
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < arrayOfByte1.length; i++)
            {
              int j = arrayOfByte1[i];
              // Makes the signed byte unsigned for the BitSet lookup, e.g. -61 -> 195 (0xC3).
              if (j < 0)
                j += 256;
              if (localBitSet.get(j))
              {
                localByteArrayOutputStream.write(j);
              }
              else
              {
                // '=' followed by the two upper-case hex digits of the byte
                localByteArrayOutputStream.write(61);
                // High and low nibbles, e.g. 195 -> 'C' and '3'.
                char c2 = Character.toUpperCase(Character.forDigit(j >> 4 & 0xF, 16));
                char c3 = Character.toUpperCase(Character.forDigit(j & 0xF, 16));
                localByteArrayOutputStream.write(c2);
                localByteArrayOutputStream.write(c3);
              }
            }
            arrayOfByte2 = localByteArrayOutputStream.toByteArray();
          }
          else
            arrayOfByte2 = null;
          if (arrayOfByte2 != null)
            str = new String(arrayOfByte2, "US-ASCII");
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    return str;
  }

  /**
   * Null or "" input returns null, and other text is read as US-ASCII bytes.
   */
  public static String decodeQuotedPrintable(String paramString)
  {
    String str;
    if (paramString == null)
      str = null;
    else
    {
      str = null;
      try
      {
        if (paramString == null)
          str = null;
        else
        {
          byte[] arrayOfByte1 = paramString.getBytes("US-ASCII");
          byte[] arrayOfByte2;
          if ((arrayOfByte1 != null) && (arrayOfByte1.length != 0))
          {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < arrayOfByte1.length; i++)
            {
              byte b = arrayOfByte1[i];
              // Each '=' must be followed by two hex digits. A '=' in the last two positions
              // throws ArrayIndexOutOfBoundsException, which is not caught.
              if (b == 61)
              {
                // '=' introduces two hex digits encoding one byte
                i++;
                int j = Character.digit((char)arrayOfByte1[i], 16);
                i++;
                // High digit times 16 plus low digit, e.g. "=C3" -> 12*16+3 = 195.
                localByteArrayOutputStream.write((char)((j << 4) + Character.digit((char)arrayOfByte1[i], 16)));
              }
              else
                localByteArrayOutputStream.write(b);
            }
            arrayOfByte2 = localByteArrayOutputStream.toByteArray();
          }
          else
            arrayOfByte2 = null;
          // Decoded bytes are read as UTF-8, so "=C3=A9" -> "é".
          str = arrayOfByte2 != null ? new String(arrayOfByte2, "utf-8") : null;
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    return str;
  }
}
