/*
 * Encrypts a string for transport: its UTF-8 bytes go through RsaEncryptor and the ciphertext is
 * Base64-encoded into text.
 */
package com.huawei.android.update.crypto;

import com.huawei.android.update.crypto.codec.Base64Codec;
import com.huawei.android.update.crypto.codec.RsaEncryptor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtil {
    public static String encrypt(String str) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null input yields an empty string instead of an exception, while input too long for one
        // RSA block makes the cipher throw IllegalBlockSizeException.
        return str != null ? Base64Codec.encodeToString(new RsaEncryptor().encrypt(str.getBytes("UTF-8"))) : "";
    }
}
