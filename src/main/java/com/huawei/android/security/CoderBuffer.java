/*
 * A plain mutable record passed through every call of Base64Decoder's encode and decode; eof stays
 * set, so each stream needs a new one.
 */
package com.huawei.android.security;

/** The state of one streaming encode or decode: output bytes, read and write positions, end of input. */
final class CoderBuffer {
    byte[] buffer;
    int pos;
    int readPos;
    boolean eof;
    /** Bits collected from input not yet written out. */
    int bitWorkArea;
    /** How many input characters (decode) or bytes (encode) of the current block were taken. */
    int modulus;
}
