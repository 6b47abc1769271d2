/*
 * Shared base for codecs that map 3-byte blocks to 4-character blocks. Subclasses implement encode
 * and decode, which write output into a CodecContext and grow its buffer through ensureCapacity.
 * Callers then pull the bytes out with readResults, which also releases the buffer once it is
 * drained.
 */
package com.huawei.android.update.crypto.codec;

public abstract class BaseNCodec {
    private final int unencodedBlockSize = 3;
    private final int encodedBlockSize = 4;
    protected final int lineLength = 0;
    private final int chunkSeparatorLength;

    abstract void decode(byte[] data, int offset, int length, CodecContext codecContext);

    abstract void encode(byte[] data, int offset, int length, CodecContext codecContext);

    protected abstract boolean isAlphabetByte(byte b);

    protected BaseNCodec(int chunkSeparatorLength) {
        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    /**
     * Makes room for size more bytes. A missing buffer is created at 8192 bytes with length and
     * readPos reset, and a buffer that is too small is doubled with its contents copied over; the
     * context's buffer is returned either way.
     */
    protected static byte[] ensureCapacity(int size, CodecContext codecContext) {
        byte[] result;
        if (codecContext.buffer == null || codecContext.buffer.length < codecContext.length + size) {
            if (codecContext.buffer == null) {
                codecContext.buffer = new byte[8192];
                codecContext.length = 0;
                codecContext.readPos = 0;
            } else {
                result = new byte[(codecContext.buffer.length * 2)];
                System.arraycopy(codecContext.buffer, 0, result, 0, codecContext.buffer.length);
                codecContext.buffer = result;
            }
            result = codecContext.buffer;
        } else {
            result = codecContext.buffer;
        }
        return result;
    }

    /**
     * Copies up to count unread bytes into out and advances readPos, dropping the buffer after its
     * last byte is read. Returns the number of bytes copied, or -1 when there is no buffer and eof
     * is set, otherwise 0.
     */
    static int readResults(byte[] out, int count, CodecContext codecContext) {
        int min = 0;
        if (codecContext.buffer != null) {
            if (codecContext.buffer != null) {
                min = codecContext.length - codecContext.readPos;
            }
            min = Math.min(min, count);
            System.arraycopy(codecContext.buffer, codecContext.readPos, out, 0, min);
            codecContext.readPos += min;
            if (codecContext.readPos >= codecContext.length) {
                codecContext.buffer = null;
            }
        } else if (codecContext.eof) {
            min = -1;
        }
        return min;
    }

    protected final boolean containsAlphabetOrPad(byte[] data) {
        boolean found = false;
        if (data != null) {
            for (byte b : data) {
                // 61 is the ASCII '=' padding character.
                if (61 == b || isAlphabetByte(b)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public final long getEncodedLength(byte[] data) {
        // Rounds up to whole blocks: 5 input bytes give (5 + 2) / 3 = 2 blocks, so 8 characters.
        // lineLength is fixed at 0, so chunk separators are never added.
        long length = ((long) (((data.length + this.unencodedBlockSize) - 1) / this.unencodedBlockSize)) * ((long) this.encodedBlockSize);
        return this.lineLength > 0 ? length + (((((long) this.lineLength) + length) - 1) / ((long) this.lineLength)) * this.chunkSeparatorLength : length;
    }
}
