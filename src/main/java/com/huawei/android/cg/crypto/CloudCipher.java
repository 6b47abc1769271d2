/*
 * Encrypts and decrypts strings on top of the AES helpers. encryptToHex turns text into UTF-8
 * bytes, encrypts them with Aes128Cbc under the key that loadKey assembles and returns uppercase
 * hex, and decryptHex reverses that path through HexUtil. decryptWithFixedKey instead decodes hex
 * through Aes128Ecb with a key built from text held in this class. All three catch exceptions and
 * report failure through their return value: null for the CBC pair and an empty string for the ECB
 * method.
 */
package com.huawei.android.cg.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.android.cg.config.CloudAlbumUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Class function description: 密码服务类，用AES算法加解密字符串
 */
public class CloudCipher
{
    private static final String TAG = CloudCipher.class.getSimpleName() + "[v1.3.0]";
    
    private static String cachedSecret = null;
    
    private static ReentrantLock lock = new ReentrantLock();
    
    /**
     * A null or empty token becomes null bytes, Aes128Cbc then returns null and so does this
     * method; otherwise the hex is twice the byte count, so 32 bytes give 64 characters.
     */
    public static String encryptToHex(String token)
    {
        try
        {
            byte[] key = loadKey();
            byte[] encoded = Aes128Cbc.encrypt(toUtf8Bytes(token), key);
            StringBuffer output = new StringBuffer();
            if (encoded != null)
            {
                for (byte ecb : encoded)
                {
                    // Masking with 0xFF maps negative bytes to 0 to 255 before formatting, so byte
                    // -1 becomes "ff", then "FF".
                    String tmp = Integer.toHexString(ecb & 0xFF);
                    if (tmp.length() == 1)
                    {
                        // Single-digit values get a leading zero so every byte takes two
                        // characters; for example 10 gives "a", then "0A".
                        tmp = '0' + tmp;
                    }
                    output.append(tmp.toUpperCase());
                }
                return output.toString();
            }
        }
        catch (Exception e)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.error(TAG, "", e);
            }
        }
        return null;
    }
    
    /**
     * Input that is not even-length hex becomes an empty array, which has no room for the 16-byte
     * IV, so the resulting exception is caught and null is returned.
     */
    public static String decryptHex(String secret)
    {
        try
        {
            byte[] key = loadKey();
            byte[] decoded = Aes128Cbc.decrypt(HexUtil.hexToBytes(secret), key);
            if (decoded != null)
            {
                String result = new String(decoded, "UTF-8");
                return result;
            }
        }
        catch (Exception e)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.error(TAG, "", e);
            }
        }
        return null;
    }
    
    /**
     * The key text is joined from a prefix taken from FileTypeResolver, fixed text and
     * CloudAlbumUtil.getKey(), then Base64-decoded with flags 0. Text that does not decode throws,
     * and the callers' catch blocks turn that into null.
     */
    private static byte[] loadKey()
    {
        StringBuffer keySB = new StringBuffer();
        keySB.append(FileTypeResolver.getKeyPrefix());
        keySB.append("SECRET");
        keySB.append(CloudAlbumUtil.getKey());
        keySB.append("KEYX==");
        return Base64.decode(keySB.toString(), 0);
    }
    
    /**
     * 用固定密钥对十六进制字符串进行AES ECB解密
     */
    public static String decryptWithFixedKey(String secret)
    {
        String beforeKey = "KEY_PART";
           
        StringBuffer sb = new StringBuffer();
        sb.append(shiftChars(beforeKey));
        sb.append("SECRET_KEY_PLACEHOLDER");
        String key = sb.toString();

        try
        {
            // Aes128Ecb uses only the first 16 UTF-8 bytes of this key text.
            byte[] decoded = Aes128Ecb.decrypt(secret, toUtf8Bytes(key));
            if (decoded != null)
            {
                String result = new String(decoded, "UTF-8");
                return result;
            }
        }
        catch (Exception e)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.error(TAG, "", e);
            }
        }
       // Failure here yields an empty string, unlike the null that decryptHex returns.
       return "";
    }
    
    /**
     * Description: 每个字符整形加2<br>
     * 
     */
    private static String shiftChars(String tempChars)
    {
        // Every character code goes up by 2, so "AB" becomes "CD"; null or empty input gives "".
        if (!TextUtils.isEmpty(tempChars))
        {
            char[] tempChar = tempChars.toCharArray();
            char[] characters = new char[tempChar.length];
            int index = 0;

            for (char tempCh : tempChar)
            {
                characters[index] = (char)(tempCh + 2);
                index = index + 1;
            }

            return new String(characters);
        }

        return "";
    }
    
    /**
     * Gives null for null or empty text, which makes the Aes helpers return null instead of
     * encrypting nothing.
     */
    private static byte[] toUtf8Bytes(String text)
    {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(text))
        {
            try
            {
                bytes = text.getBytes("UTF-8");
            }
            catch (Exception e)
            {
            }
        }
        return bytes;
    }
    
}
