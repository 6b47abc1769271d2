/*
 * Forwards both calls unchanged to QuotedPrintableCodec; GroupUtil writes group titles with encode
 * and reads them back with decode when the field is marked QUOTED-PRINTABLE.
 */
package com.huawei.android.ds.contact.sync.util;

import com.huawei.android.hicloud.sync.util.QuotedPrintableCodec;

/**
 * Quoted-printable text of vCard values (UTF-8), as QuotedPrintableCodec writes and reads it.
 */
public final class QuotedPrintable {
    private QuotedPrintable() {
    }

    public static String encode(String text) {
        return QuotedPrintableCodec.encodeQuotedPrintable(text);
    }

    public static String decode(String text) {
        return QuotedPrintableCodec.decodeQuotedPrintable(text);
    }
}
