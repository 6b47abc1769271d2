/*
 * Holds one package-private UTF-8 Charset constant, resolved once when the class loads.
 */
package com.huawei.android.update.crypto.codec;

import java.nio.charset.Charset;

final class CodecCharsets {
    static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
}
