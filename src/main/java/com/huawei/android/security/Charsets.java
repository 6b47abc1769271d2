/*
 * A constant holder with no instances; Base64Decoder builds its alphabet bytes from it.
 */
package com.huawei.android.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset the security helpers turn text into bytes with. */
final class Charsets {
    static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
