/*
 * Holds the buffer handling and size arithmetic for a codec that maps blocks of 3 raw bytes to 4
 * encoded bytes. Subclasses supply encode, decode and the alphabet test, writing into a
 * CoderBuffer grown by ensureBufferSize. Callers pull results out with drainBuffer, which reads
 * from readPos up to pos.
 */
package com.huawei.android.security;

public abstract class BaseCoder {
    protected final int lineLength;
    private final int lineSeparatorLength;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;

    /**
     * Block sizes are fixed at 3 and 4 and lineLength at 0; only the separator length comes from
     * the subclass.
     */
    protected BaseCoder(int lineSeparatorLength) {
        this.unencodedBlockSize = 3;
        this.encodedBlockSize = 4;
        this.lineLength = 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * With no array, it allocates 8192 bytes and resets both positions. On overrun, it doubles the
     * array once: 8192 bytes, pos 8000, request 300 gives 16384.
     */
    protected static byte[] ensureBufferSize(int length, CoderBuffer buffer) {
        if (buffer.buffer == null || buffer.buffer.length < buffer.pos + length) {
            if (buffer.buffer == null) {
                buffer.buffer = new byte[8192];
                buffer.readPos = 0;
                buffer.pos = 0;
            } else {
                byte[] b = new byte[(buffer.buffer.length * 2)];
                System.arraycopy(buffer.buffer, 0, b, 0, buffer.buffer.length);
                buffer.buffer = b;
            }
        }
        return buffer.buffer;
    }

    /** Copies up to {@code maxLength} pending bytes into {@code output}; returns -1 once the input has ended. */
    static int drainBuffer(byte[] output, int maxLength, CoderBuffer buffer) {
        if (buffer.buffer != null) {
            int copyLength = Math.min(buffer.buffer != null ? buffer.pos - buffer.readPos : 0, maxLength);
            System.arraycopy(buffer.buffer, buffer.readPos, output, 0, copyLength);
            buffer.readPos = copyLength + buffer.readPos;
            // Once the array is fully read it is dropped, so the next call returns -1 if eof is
            // set, or 0 otherwise.
            if (buffer.readPos >= buffer.pos) {
                buffer.buffer = null;
            }
            return copyLength;
        } else if (buffer.eof) {
            return -1;
        } else {
            return 0;
        }
    }

    abstract void encode(byte[] input, int offset, int length, CoderBuffer buffer);

    abstract void decode(byte[] input, int offset, int length, CoderBuffer buffer);

    protected abstract boolean isInAlphabet(byte value);

    /**
     * Null or empty input gives false.
     */
    protected final boolean containsBase64Data(byte[] octets) {
        if (octets != null) {
            for (byte octet : octets) {
                if ('=' == octet || isInAlphabet(octet)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Encoded size in bytes, including line separators when lines are wrapped. */
    public final long estimateEncodedLength(byte[] input) {
        // Rounds up to whole blocks: 10 bytes give (10+2)/3 = 4 blocks, so 16 encoded bytes.
        long len = ((long) (((input.length + this.unencodedBlockSize) - 1) / this.unencodedBlockSize)) * ((long) this.encodedBlockSize);
        if (this.lineLength > 0) {
            return len + ((((long) this.lineLength) + len) - 1) / ((long) this.lineLength) * ((long) this.lineSeparatorLength);
        }
        return len;
    }
}
