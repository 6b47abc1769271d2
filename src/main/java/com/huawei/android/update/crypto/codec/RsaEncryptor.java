/*
 * Encrypts bytes with an RSA public key that is embedded as Base64 text of an X.509 encoded key.
 * Each encrypt call decodes that text with Base64Codec, rebuilds the key and runs one RSA cipher
 * pass over the data.
 */
package com.huawei.android.update.crypto.codec;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
    private RSAPublicKey publicKey;

    public final byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        CodecContext codecContext;
        BaseNCodec base64Codec = new Base64Codec();
        String encodedKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNII7xX1t8ClXb04+QJrBdfSvSNx/e5pmCQXNugn+iDvAjwxYin2rHtV4kO1gaKrsqsLhc0yZudwxd5yMz7UGvscfdNgPXVMLUK+pDiEJnvT8FYoSMG3wLNwVWl9IMEyV2JJaSx8L1uWrjX5TfPcDpOVXpQDS1DtcC8+E8nPOxtwIDAQAB";
        byte[] bytes = encodedKey.getBytes(CodecCharsets.DEFAULT_CHARSET);
        // Base64-decode the X.509 encoded public key
        if (!(bytes == null || bytes.length == 0)) {
            codecContext = new CodecContext();
            // decode is called once with the whole text and again with a length of -1; only then
            // is the decoded length taken from the context and the bytes copied out.
            base64Codec.decode(bytes, 0, bytes.length, codecContext);
            base64Codec.decode(bytes, 0, -1, codecContext);
            bytes = new byte[codecContext.length];
            BaseNCodec.readResults(bytes, bytes.length, codecContext);
        }
        // The key is rebuilt on every call and overwrites the field, and key bytes that do not
        // parse make generatePublic throw InvalidKeySpecException.
        this.publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // PKCS#1 padding encrypts a single block, so data must fit within the key size minus the
        // padding overhead.
        cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
        return cipher.doFinal(data);
    }
}
