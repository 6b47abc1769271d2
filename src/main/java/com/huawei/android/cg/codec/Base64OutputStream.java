/*
 * Encodes written bytes as Base64 characters on an underlying stream, three input bytes at a time.
 * write packs each byte into a 24-bit int, and encodeBlock turns the packed group into four
 * characters, padding short groups with '='. After the last write, a caller must call encodeBlock
 * or close to emit a trailing partial group.
 */
package com.huawei.android.cg.codec;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
    private int buffer = 0;
    private int bufferedCount = 0;
    private int charsOnLine = 0;
    private int lineLength = 0;
    private OutputStream out = null;

    public Base64OutputStream(OutputStream out) {
        this.out = out;
        this.lineLength = 0;
    }

    @Override
    public final void write(int value) throws IOException {
        // Byte n of the group lands at bit 16 - 8n: the first in bits 23-16, the second in 15-8
        // and the third in 7-0.
        this.buffer |= (value & 255) << (16 - (this.bufferedCount * 8));
        this.bufferedCount++;
        if (this.bufferedCount == 3) {
            encodeBlock();
        }
    }

    @Override
    public final void close() throws IOException {
        encodeBlock();
        this.out.close();
    }

    protected final void encodeBlock() throws IOException {
        if (this.bufferedCount > 0) {
            char shortCode;
            // A CRLF is written only when lineLength is positive; the constructor sets it to 0.
            if (this.lineLength > 0 && this.charsOnLine == this.lineLength) {
                OutputStream outputStream = this.out;
                outputStream.write("\r\n".getBytes());
                this.charsOnLine = 0;
            }
            // Split the buffered 24-bit group into four 6-bit alphabet indices
            char topChar = Base64Constants.ALPHABET.charAt((this.buffer << 8) >>> 26);
            char c1 = Base64Constants.ALPHABET.charAt((this.buffer << 14) >>> 26);
            // Example: a single byte 0x4D gives buffer 0x4D0000 and indices 19 and 16, so the
            // output is "TQ==".
            if (this.bufferedCount < 2) {
                shortCode = Base64Constants.PAD_CHAR;
            } else {
                shortCode = Base64Constants.ALPHABET.charAt((this.buffer << 20) >>> 26);
            }
            char c2 = this.bufferedCount < 3 ? Base64Constants.PAD_CHAR : Base64Constants.ALPHABET.charAt((this.buffer << 26) >>> 26);
            this.out.write(topChar);
            this.out.write(c1);
            this.out.write(shortCode);
            this.out.write(c2);
            this.charsOnLine += 4;
            this.bufferedCount = 0;
            this.buffer = 0;
        }
    }
}
