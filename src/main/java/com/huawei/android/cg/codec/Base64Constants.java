/*
 * Shared Base64 alphabet and '=' padding character used by the encoding stream.
 */
package com.huawei.android.cg.codec;

final class Base64Constants {
    static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char PAD_CHAR = '=';
}
