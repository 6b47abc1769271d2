/*
 * Converts a hex string to bytes, two characters per byte with the first as the high nibble,
 * accepting either letter case.
 */
package com.huawei.android.hicloud.util;

public final class HexUtil {
  public static byte[] hexStringToBytes(String hexString) {
    byte[] ret;
    if (hexString == null) {
      ret = new byte[0];
    } else {
      int len = hexString.length();
      // Null, odd-length or non-hex input all yield an empty array rather than an exception, so
      // callers cannot tell invalid input from an empty string.
      if ((len % 2 == 0 ? 1 : 0) == 0) {
        ret = new byte[0];
      } else {
        String upper = hexString.toUpperCase();
        for (int i = 0; i < len; i++) {
          char c = upper.charAt(i);
          if (('0' > c || c > '9') && ('A' > c || c > 'F')) return new byte[0];
        }

        len /= 2;
        ret = new byte[len];
        int index = 0;
        byte[] array = new byte[2];
        len = 0;
        while (len < ret.length) {
          array[0] = (byte) upper.charAt(index);
          index++;
          array[1] = (byte) upper.charAt(index);
          for (int i2 = 0; i2 < array.length; i2++) {
            // Codes 65 to 70 are 'A' to 'F', so subtracting 55 gives 10 to 15, while digits
            // subtract 48; "1F" becomes 1 and 15, combined as 0x1F, which is 31.
            if (65 <= array[i2] && array[i2] <= 70) {
              array[i2] = (byte) (array[i2] - 55);
            } else {
              array[i2] = (byte) (array[i2] - 48);
            }
          }
          index++;
          ret[len] = (byte) (array[1] | array[0] << 4);
          len++;
        }
      }
    }
    return ret;
  }
}
