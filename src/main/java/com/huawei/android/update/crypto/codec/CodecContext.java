/*
 * Mutable holder without methods, with package-private fields, so only classes in this package can
 * read or change its state.
 */
package com.huawei.android.update.crypto.codec;

/**
 * Working state of one streaming encode or decode: the output buffer with its fill and read
 * positions, the bits carried between calls, and whether the input has ended.
 */
final class CodecContext {
    byte[] buffer;
    int length;
    int readPos;
    boolean eof;
    int bitWorkArea;
    int modulus;
}
