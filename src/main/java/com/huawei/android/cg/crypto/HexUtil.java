/*
 * Converts hex text to bytes, in either letter case, and returns an empty array instead of
 * throwing for null, odd-length or non-hex input.
 */
package com.huawei.android.cg.crypto;

/**
 * 十六进制字符串转byte数组。
 */
public final class HexUtil
{
    public static byte[] hexToBytes(String hex)
    {
        if (hex == null)
        {
            return new byte[0];
        }
        
        int len = hex.length();
        // Each byte needs two hex digits, so an odd length cannot be split into pairs and is
        // rejected.
        if (len % 2 != 0)
        {
            return new byte[0];
        }
        // 将输入转成大写字符
        String hexstr = hex.toUpperCase();
        // 判断所有的字符都是 0～9 ,A～F 中的一个
        for (int i = 0; i < len; i++)
        {
            // The check runs on the uppercased copy, so lowercase a to f pass as well.
            char ch = hexstr.charAt(i);
            if ('0' <= ch && ch <= '9')
            {
                continue;
            }
            else if ('A' <= ch && ch <= 'F')
            {
                continue;
            }
            else
            {
                return new byte[0];
            }
        }
        
        byte[] digest = new byte[len / 2];
        byte[] tmp = new byte[2];
        int pos = 0;
        for (int i = 0; i < digest.length; i++)
        {
            tmp[0] = (byte)hexstr.charAt(pos++);
            tmp[1] = (byte)hexstr.charAt(pos++);
            for (int j = 0; j < 2; j++)
            {
                // 65 to 70 are 'A' to 'F', and subtracting 55 gives 10 to 15; digits minus 48 give
                // 0 to 9.
                if (65 <= tmp[j] && tmp[j] <= 70)
                {
                    tmp[j] -= 55;
                }
                else
                {
                    tmp[j] -= 48;
                }
            }
            // The first digit is the high nibble, so "7F" gives 7 << 4 | 15 = 127, and "FF" gives
            // 255, which the cast stores as -1.
            digest[i] = (byte)(tmp[0] << 4 | tmp[1]);
        }
        
        return digest;
    }
}
