/*
 * Checks that CryptoUtils.encrypt produces uppercase hex, differs on each call and is reversed by
 * decryptBase64, and that bad input yields null. It also checks that HexUtil.hexToBytes reads
 * either letter case and returns an empty array, never null, for odd-length, non-hex or null
 * input.
 */
package com.huawei.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    @Test
    public void encryptedTextIsHexAndDecryptsBack() {
        // The Chinese characters make sure text beyond ASCII survives the round trip.
        String secret = "account-token-\u4e2d\u6587";
        String hex = CryptoUtils.encrypt(secret);
        // Comparing against its own upper-case form proves no lowercase hex digit appears.
        assertEquals(hex.toUpperCase(), hex);
        // A fresh random IV each time: the same text never encrypts the same way twice.
        assertNotEquals(hex, CryptoUtils.encrypt(secret));
        assertEquals(secret, CryptoUtils.decryptBase64(hex));
    }

    @Test
    public void textThatIsNotItsCipherDecryptsToNull() {
        // "00112233" is valid hex but not a ciphertext, and it yields null rather than an
        // exception.
        assertNull(CryptoUtils.decryptBase64("00112233"));
        // Empty input encrypts to null, not to an empty string.
        assertNull(CryptoUtils.encrypt(""));
    }

    @Test
    public void hexToBytesReadsBothCasesAndRejectsBadInput() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x10}, HexUtil.hexToBytes("0aFF10"));
        // "abc" has odd length; "zz" has no hex digits; both give zero bytes, as null does.
        assertEquals(0, HexUtil.hexToBytes("abc").length);
        assertEquals(0, HexUtil.hexToBytes("zz").length);
        assertEquals(0, HexUtil.hexToBytes(null).length);
    }
}
