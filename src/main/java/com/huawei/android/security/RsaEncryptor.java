/*
 * Each call to encrypt decodes the key text through Base64Decoder into a CoderBuffer, and turns
 * the decoded bytes into an X.509 RSA public key. It then encrypts the input in one
 * RSA/ECB/PKCS1Padding pass.
 */
package com.huawei.android.security;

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

/** Encrypts data with an embedded Base64-encoded RSA public key. */
public final class RsaEncryptor {
    private RSAPublicKey publicKey;

    public final byte[] encrypt(byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BaseCoder decoder = new Base64Decoder();
        byte[] data = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNII7xX1t8ClXb04+QJrBdfSvSNx/e5pmCQXNugn+iDvAjwxYin2rHtV4kO1gaKrsqsLhc0yZudwxd5yMz7UGvscfdNgPXVMLUK+pDiEJnvT8FYoSMG3wLNwVWl9IMEyV2JJaSx8L1uWrjX5TfPcDpOVXpQDS1DtcC8+E8nPOxtwIDAQAB".getBytes(Charsets.DEFAULT);
        if (data != null && data.length != 0) {
            CoderBuffer context = new CoderBuffer();
            decoder.decode(data, 0, data.length, context);
            // A second call with length -1 follows the full input; only after it is context.pos
            // used to size the output, which drainBuffer fills in one call.
            decoder.decode(data, 0, -1, context);
            data = new byte[context.pos];
            BaseCoder.drainBuffer(data, data.length, context);
        }
        // The key is rebuilt and the field overwritten on every call.
        this.publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(data));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE; with PKCS#1 padding, doFinal throws
        // IllegalBlockSizeException for input longer than the modulus length minus 11 bytes.
        cipher.init(1, this.publicKey);
        return cipher.doFinal(input);
    }
}
