/*
 * AES-128 encryption and decryption in CBC mode with PKCS5 padding, over byte arrays whose
 * ciphertext carries its own IV. encrypt and decrypt both delegate to crypt with a mode flag.
 * Encryption draws a fresh random 16-byte IV and prepends it to the output, and decryption reads
 * the IV back from the first 16 bytes and deciphers the rest. Both sides fit the key to exactly 16
 * bytes the same way, so the same key bytes round-trip.
 */
package com.huawei.android.cg.crypto;

import com.huawei.android.cg.util.Logger;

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

/**
 * android aes加解密工具类，实现AES128 CBC算法
 */
public final class Aes128Cbc
{
    /**
     * AES128加密，128位密钥(16字节)
     * 加密结果以如下格式存储：第1组字节(16字节)为随机初始化向量，第2组字节为实际加密数据
     * @param data 待加密数据
     * @param key 加密秘钥
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Mode 0 selects encryption in crypt; 5 plaintext bytes pad to one 16-byte block, so the
        // result is 16 IV bytes plus 16 cipher bytes, 32 in all.
        return crypt(data, key, 0);
    }
    
    /**
     * AES128解密，128位密钥(16字节)
     * 待解密数据格式如下：第1组字节(16字节)为初始化向量，第2组字节为实际加密数据
     * @param data 待解密数据
     * @param key 加密秘钥
     * @return 解密之后的明文
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Any non-zero mode decrypts; the input is expected to be the 16-byte IV followed by the
        // ciphertext.
        return crypt(data, key, 1);
    }
    
    /**
     * 加密(如果mode为0)或者解密(其他mode)
     * @param data 加密或者解密的数据
     * @param key 加密秘钥
     * @param mode 运行模式
     * @return 处理后的数据
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws NoSuchPaddingException 
     */
    private static byte[] crypt(byte[] data, byte[] key, int mode)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // A null data or key yields null rather than an exception.
        if ((data != null) && (key != null))
        {
            final int dataLength = data.length;
            int keyLength = key.length;
            final int seed = 16;
            // Longer keys are cut to 16 bytes and shorter ones are zero-filled below, so a 10-byte
            // key leaves bytes 10 to 15 at zero.
            if (key.length > seed)
            {
                keyLength = seed;
            }
            byte[] userKey = new byte[seed];
            for (int i = 0; i < seed; i++)
            {
                userKey[i] = '\0';
            }
            
            for (int i = 0; i < keyLength; i++)
            {
                userKey[i] = key[i];
            }
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = null;
            
            int dMode = Cipher.DECRYPT_MODE; // 解密模式
            // start is where the cipher text begins inside data: 16 when decrypting, to skip the
            // IV, and 0 when encrypting.
            int start = seed; // 解密偏移量为16个字节
            byte[] iv = new byte[seed];
            if (mode == 0)
            {
                dMode = Cipher.ENCRYPT_MODE;
                start = 0; // 加密无偏移量
                // 加密模式，生成随机初始化向量
                SecureRandom sr = createSecureRandom();
                sr.nextBytes(iv);
                ivSpec = new IvParameterSpec(iv);
            }
            else
            {
                // 取加密数据的前16个字节作为初始化向量
                for (int i = 0; (i < seed) && (i < data.length); i++)
                {
                    // The bound on data.length keeps a short input from overrunning; IV bytes it
                    // cannot supply stay zero.
                    iv[i] = data[i];
                }
                
                ivSpec = new IvParameterSpec(iv);
            }
            
            // 初始化加解密器
            try
            {
                // A rejected IV is only logged here, and doFinal then runs on a cipher that this
                // call did not set up.
                cipher.init(dMode, new SecretKeySpec(userKey, 0, seed, "AES"), ivSpec);
            }
            catch (InvalidAlgorithmParameterException e)
            {
                if (Logger.isDebugEnabled())
                {
                    Logger.debug("Aes128Cbc", e.getMessage());
                }
            }
            // 解密/加密
            byte[] resultData = cipher.doFinal(data, start, dataLength - start);
            // Encryption output is laid out as IV then ciphertext, which is exactly the layout the
            // decrypt branch reads back.
            if (mode == 0)
            {
                // 加密数据时，将初始化向量放在最前面返回
                byte[] cipherText = Arrays.copyOf(iv, iv.length + resultData.length);
                // Arrays.copyOf already placed the IV in the first 16 bytes and left room after
                // it; this fills that room with the cipher bytes.
                System.arraycopy(resultData, 0, cipherText, iv.length, resultData.length);
                return cipherText;
            }
            // Decryption returns only the plaintext, with the IV already stripped.
            return resultData;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Prefers the SHA1PRNG generator and falls back to the default SecureRandom when the platform
     * does not provide it, so the result is never null.
     */
    private static SecureRandom createSecureRandom()
    {
        SecureRandom sr = null;
        try
        {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException e)
        {
            if (Logger.isDebugEnabled())
            {
                Logger.debug("Aes128Cbc", e.getMessage());
            }
        }
        if (sr == null)
        {
            sr = new SecureRandom();
        }
        sr.nextInt();
        return sr;
    }
}
