/*
 * Encodes text to quoted-printable and decodes it back, going through UTF-8 bytes both ways.
 * Encoding writes each byte in the safe set as is and every other byte as '=' plus two upper-case
 * hex digits, producing one line with no soft breaks. Decoding reverses that escape form. Both
 * methods return null for null input. Their UnsupportedEncodingException handlers are not reached
 * in practice, because UTF-8 and US-ASCII are standard charsets.
 */
package com.huawei.android.hicloud.sync.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public final class QuotedPrintableCodec
{
  // Bytes that are written unescaped: printable ASCII except '=', plus tab and space
  private static final BitSet safeChars = new BitSet(256);

  static
  {
    // The two ranges skip 61, the '=' escape character. CR and LF are not set, so a line break
    // encodes as =0D=0A.
    for (int i = 33; i <= 60; i++)
      safeChars.set(i);
    for (int j = 62; j <= 126; j++)
      safeChars.set(j);
    safeChars.set(9);
    safeChars.set(32);
  }

  public static String encodeQuotedPrintable(String text)
  {
    String str = null;
    if (text != null)
    {
      try
      {
        if (text != null)
        {
          byte[] utf8Bytes = text.getBytes("utf-8");
          BitSet localSafeChars = safeChars;
          byte[] encodedBytes;
          if (utf8Bytes != null)
          {
            BitSet localBitSet = localSafeChars == null ? safeChars : localSafeChars;
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < utf8Bytes.length; i++)
            {
              int octet = utf8Bytes[i];
              // Java bytes are signed, so 0xC3 arrives as -61 and becomes 195 here before the
              // BitSet lookup.
              if (octet < 0)
                octet += 256;
              if (localBitSet.get(octet))
              {
                localByteArrayOutputStream.write(octet);
              }
              else
              {
                // '=' followed by the two upper-case hex digits of the byte
                localByteArrayOutputStream.write(61);
                // For 'é', the UTF-8 bytes 0xC3 0xA9 become "=C3=A9"; for '=', byte 61 becomes
                // "=3D".
                char highDigit = Character.toUpperCase(Character.forDigit(octet >> 4 & 0xF, 16));
                char lowDigit = Character.toUpperCase(Character.forDigit(octet & 0xF, 16));
                localByteArrayOutputStream.write(highDigit);
                localByteArrayOutputStream.write(lowDigit);
              }
            }
            encodedBytes = localByteArrayOutputStream.toByteArray();
          }
          else
            encodedBytes = null;
          if (encodedBytes != null)
            str = new String(encodedBytes, "US-ASCII");
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    return str;
  }

  public static String decodeQuotedPrintable(String text)
  {
    String str;
    if (text == null)
      str = null;
    else
    {
      str = null;
      try
      {
        if (text == null)
          str = null;
        else
        {
          byte[] asciiBytes = text.getBytes("US-ASCII");
          byte[] decodedBytes;
          // An empty input yields null, whereas encoding an empty string yields an empty string.
          if ((asciiBytes != null) && (asciiBytes.length != 0))
          {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < asciiBytes.length; i++)
            {
              byte b = asciiBytes[i];
              if (b == 61)
              {
                // '=' introduces two hex digits encoding one byte
                i++;
                // Every '=' must be followed by two hex characters. A trailing '=' pushes the
                // index past the array and throws an ArrayIndexOutOfBoundsException, which is not
                // caught here. For "=3D", 3 shifted left by 4 plus 13 gives 61.
                int highDigit = Character.digit((char)asciiBytes[i], 16);
                i++;
                localByteArrayOutputStream.write((char)((highDigit << 4) + Character.digit((char)asciiBytes[i], 16)));
              }
              else
                localByteArrayOutputStream.write(b);
            }
            decodedBytes = localByteArrayOutputStream.toByteArray();
          }
          else
            decodedBytes = null;
          // Decoded bytes are read as UTF-8, so "=C3=A9" returns "é".
          str = decodedBytes != null ? new String(decodedBytes, "utf-8") : null;
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
      }
    }
    return str;
  }
}
