/*
 * Encrypts bytes with AES in CBC mode without padding, zero-extending the input to whole blocks
 * and using the key's UTF-8 bytes as both key and IV; any failure is printed and yields null.
 */
package com.evroto.android.crypto.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加密算法
 */
public final class AesCipher {

	public static byte[] encrypt(String key, byte[] value) {
		byte[] encryptBytes = null;
		try {

			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();

			int length = value.length;
			// With 16-byte blocks, 20 bytes leave 4 over, so 12 zero bytes are added, giving 32.
			if (length % blockSize != 0) {
				length = length + (blockSize - (length % blockSize)) % blockSize;
			}

			byte[] dataBytes = new byte[length];
			System.arraycopy(value, 0, dataBytes, 0, value.length);

			// Init only succeeds if the key encodes to 16 UTF-8 bytes, because the same bytes must
			// also serve as the 16-byte IV.
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			// the key doubles as the IV
			IvParameterSpec ivspec = new IvParameterSpec(key.getBytes("UTF-8"));

			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			encryptBytes = cipher.doFinal(dataBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return encryptBytes;
	}
}
