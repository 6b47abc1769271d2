/*
 * encodeToString drives the whole cycle for one array. It creates a fresh CodecContext, calls
 * encode once with the data and once with length -1 to flush the tail, then readResults copies
 * everything written and the bytes become a String. Unlike Base64Decoder in the security package,
 * decoding accepts only '+' and '/' for values 62 and 63; '-' and '_' are skipped like any other
 * non-alphabet byte.
 */
package com.huawei.android.update.crypto.codec;

/**
 * Base64 (standard alphabet, '=' padding, no line breaks) on top of BaseNCodec's streaming
 * buffer. Input may come in several calls; a call with a negative length ends it.
 */
public final class Base64Codec extends BaseNCodec {
    private static final byte[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(CodecCharsets.DEFAULT_CHARSET);
    /**
     * Bytes indexed by ASCII value, with -1 for characters outside the standard alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final byte PAD = '=';

    static {
        java.util.Arrays.fill(DECODE_TABLE, (byte) -1);
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    public Base64Codec() {
        super(2);
    }

    public static String encodeToString(byte[] data) {
        // A null array gives null, and an empty one gives "" because the flush finds modulus 0.
        if (data == null) {
            return null;
        }
        Base64Codec codec = new Base64Codec();
        CodecContext context = new CodecContext();
        codec.encode(data, 0, data.length, context);
        // The offset is not used here; only the negative length matters, and this call writes any
        // padded tail.
        codec.encode(data, 0, -1, context);
        // length is the write position and readPos the read position, so their difference is
        // everything written but not yet read.
        byte[] out = new byte[context.length - context.readPos];
        readResults(out, out.length, context);
        // Base64 output is plain ASCII, so decoding it as UTF-8 gives the same characters.
        return Utf8Converter.decodeToString(out);
    }

    @Override
    void encode(byte[] data, int offset, int length, CodecContext context) {
        if (context.eof) {
            return;
        }
        if (length < 0) {
            context.eof = true;
            // modulus 0 means the input length was a multiple of 3, so no padding is added: 3
            // bytes give exactly 4 characters.
            if (context.modulus == 0) {
                return;
            }
            byte[] buffer = ensureCapacity(4, context);
            // One leftover byte gives its top 6 bits, then its low 2 bits followed by four zero
            // bits, then two '='.
            if (context.modulus == 1) {
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 2) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea << 4) & 0x3F];
                buffer[context.length++] = PAD;
                buffer[context.length++] = PAD;
            } else {
                // Here modulus is 2. For "Ma", 0x4D61 gives 0x4D61>>10 = 19 ('T'),
                // (0x4D61>>4)&0x3F = 22 ('W') and (0x4D61<<2)&0x3F = 4 ('E'), so the output is
                // "TWE=".
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 10) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 4) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea << 2) & 0x3F];
                buffer[context.length++] = PAD;
            }
            return;
        }
        for (int i = 0; i < length; i++) {
            byte[] buffer = ensureCapacity(4, context);
            context.modulus = (context.modulus + 1) % 3;
            // OR and + give the same result here, because the shift leaves the low 8 bits zero.
            context.bitWorkArea = (context.bitWorkArea << 8) | (data[offset + i] & 0xFF);
            if (context.modulus == 0) {
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 18) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 12) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[(context.bitWorkArea >> 6) & 0x3F];
                buffer[context.length++] = ENCODE_TABLE[context.bitWorkArea & 0x3F];
            }
        }
    }

    @Override
    void decode(byte[] data, int offset, int length, CodecContext context) {
        if (context.eof) {
            return;
        }
        if (length < 0) {
            context.eof = true;
        }
        for (int i = 0; i < length; i++) {
            // Room for three bytes is ensured for every input byte, even one that is then skipped.
            byte[] buffer = ensureCapacity(3, context);
            byte b = data[offset + i];
            // '=' marks the end of input, and later bytes and later calls are ignored.
            if (b == PAD) {
                context.eof = true;
                break;
            }
            // Bytes outside the table are skipped without error, including negative ones from 0x80
            // up and the URL-safe '-' and '_'.
            if (b >= 0 && b < DECODE_TABLE.length && DECODE_TABLE[b] >= 0) {
                context.modulus = (context.modulus + 1) % 4;
                context.bitWorkArea = (context.bitWorkArea << 6) + DECODE_TABLE[b];
                if (context.modulus == 0) {
                    buffer[context.length++] = (byte) ((context.bitWorkArea >> 16) & 0xFF);
                    buffer[context.length++] = (byte) ((context.bitWorkArea >> 8) & 0xFF);
                    buffer[context.length++] = (byte) (context.bitWorkArea & 0xFF);
                }
            }
        }
        // For a partial last block, two characters give one byte and three give two. A single
        // character carries only 6 bits and yields nothing. modulus is then reset.
        if (context.eof && context.modulus != 0) {
            byte[] buffer = ensureCapacity(3, context);
            if (context.modulus == 2) {
                buffer[context.length++] = (byte) ((context.bitWorkArea >> 4) & 0xFF);
            } else if (context.modulus == 3) {
                buffer[context.length++] = (byte) ((context.bitWorkArea >> 10) & 0xFF);
                buffer[context.length++] = (byte) ((context.bitWorkArea >> 2) & 0xFF);
            }
            context.modulus = 0;
        }
    }

    @Override
    protected boolean isAlphabetByte(byte b) {
        return b >= 0 && b < DECODE_TABLE.length && DECODE_TABLE[b] != -1;
    }
}
