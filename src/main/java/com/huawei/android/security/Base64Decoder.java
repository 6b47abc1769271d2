/*
 * It encodes as well as decodes. Each call appends output to the CoderBuffer and carries up to two
 * leftover bytes (encode) or three characters (decode) between calls in bitWorkArea and modulus.
 * Once eof is set, every later call returns at once, so each stream needs a fresh CoderBuffer.
 */
package com.huawei.android.security;

/**
 * Streaming Base64 (RFC 4648) coder over BaseCoder's buffer: call with the data, then once with a
 * negative length to mark the end of input, then drain the buffer.
 */
final class Base64Decoder extends BaseCoder {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(Charsets.DEFAULT);
    private static final byte PAD = '=';
    /**
     * Indexed by ASCII value, with -1 marking a byte that is not a Base64 character.
     */
    private static final int[] DECODE_TABLE = new int[128];

    static {
        java.util.Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // The URL-safe letters decode as well.
        DECODE_TABLE['-'] = 62;
        DECODE_TABLE['_'] = 63;
    }

    Base64Decoder() {
        super(0);
    }

    @Override
    void encode(byte[] input, int offset, int length, CoderBuffer buffer) {
        if (buffer.eof) {
            return;
        }
        // A negative length flushes the leftover bits. With modulus 1, a byte such as 0x4D gives
        // 0x4D>>2 = 19 ('T') and (0x4D<<4)&0x3f = 16 ('Q'), so the tail is "TQ==". With modulus 0
        // nothing is written.
        if (length < 0) {
            buffer.eof = true;
            byte[] out = ensureBufferSize(4, buffer);
            if (buffer.modulus == 1) {
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 2) & 0x3f];
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea << 4) & 0x3f];
                out[buffer.pos++] = PAD;
                out[buffer.pos++] = PAD;
            } else if (buffer.modulus == 2) {
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 10) & 0x3f];
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 4) & 0x3f];
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea << 2) & 0x3f];
                out[buffer.pos++] = PAD;
            }
            return;
        }
        for (int i = 0; i < length; i++) {
            byte[] out = ensureBufferSize(4, buffer);
            // modulus counts 1, 2, 0. When it reaches 0, three bytes (24 bits) sit in the low bits
            // of bitWorkArea and become four characters.
            buffer.modulus = (buffer.modulus + 1) % 3;
            // Earlier bytes stay above bit 23 until they are shifted out; the 0x3f masks read only
            // the low 24 bits, so those bits do no harm.
            buffer.bitWorkArea = (buffer.bitWorkArea << 8) + (input[offset + i] & 0xff);
            if (buffer.modulus == 0) {
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 18) & 0x3f];
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 12) & 0x3f];
                out[buffer.pos++] = ALPHABET[(buffer.bitWorkArea >> 6) & 0x3f];
                out[buffer.pos++] = ALPHABET[buffer.bitWorkArea & 0x3f];
            }
        }
    }

    @Override
    void decode(byte[] input, int offset, int length, CoderBuffer buffer) {
        if (buffer.eof) {
            return;
        }
        if (length < 0) {
            buffer.eof = true;
        }
        for (int i = 0; i < length; i++) {
            byte b = input[offset + i];
            // '=' ends the input: anything after it, in this call or a later one, is ignored.
            if (b == PAD) {
                buffer.eof = true;
                break;
            }
            // Bytes outside the alphabet, such as line breaks or spaces, are skipped without
            // error.
            if (!isInAlphabet(b)) {
                continue;
            }
            byte[] out = ensureBufferSize(3, buffer);
            buffer.modulus = (buffer.modulus + 1) % 4;
            // isInAlphabet has already checked that b is between 0 and 127 and has a table entry,
            // so this index is in range and never adds -1.
            buffer.bitWorkArea = (buffer.bitWorkArea << 6) + DECODE_TABLE[b];
            if (buffer.modulus == 0) {
                out[buffer.pos++] = (byte) (buffer.bitWorkArea >> 16);
                out[buffer.pos++] = (byte) (buffer.bitWorkArea >> 8);
                out[buffer.pos++] = (byte) buffer.bitWorkArea;
            }
        }
        // At the end, the 2 or 3 characters of a last partial block give 1 or 2 bytes.
        if (buffer.eof && buffer.modulus != 0) {
            byte[] out = ensureBufferSize(3, buffer);
            if (buffer.modulus == 2) {
                // Two characters hold 12 bits, and the top 8 of them are one byte: "TQ" is
                // 19<<6|16 = 1232, and 1232>>4 = 77 = 0x4D, which reverses the encode example.
                out[buffer.pos++] = (byte) (buffer.bitWorkArea >> 4);
            } else if (buffer.modulus == 3) {
                // Three characters hold 18 bits; >>10 and >>2 give two bytes and the two low
                // padding bits are dropped. A lone trailing character (modulus 1) gives no output.
                out[buffer.pos++] = (byte) (buffer.bitWorkArea >> 10);
                out[buffer.pos++] = (byte) (buffer.bitWorkArea >> 2);
            }
            buffer.modulus = 0;
        }
    }

    @Override
    protected boolean isInAlphabet(byte value) {
        // The value >= 0 test excludes bytes 0x80 and above, which are negative as Java bytes and
        // would otherwise index the table with a negative value.
        return value >= 0 && value < DECODE_TABLE.length && DECODE_TABLE[value] != -1;
    }
}
