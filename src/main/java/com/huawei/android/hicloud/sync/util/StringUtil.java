/*
 * Static helpers for the vCard codec: an empty check that accepts null, a literal splitter that
 * keeps empty fields, and a reversible Base64 form for labels.
 */
package com.huawei.android.hicloud.sync.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the contact vCard codec.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Splits at every occurrence of the separator (taken literally), keeping empty parts, also
     * trailing ones: "a;;b;" gives {"a", "", "b", ""}. Null gives an empty array.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        // Trace for "a;;b;" with ";": matches at 1, 2 and 4 add "a", "" and "b" while start moves
        // to 2, 3 and 5.
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        // The text after the last separator is always added, so a trailing separator gives a final
        // "" and text with no separator gives one part.
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Makes a user label safe to stand in a vCard parameter (no ';', ':' or line break): URL-safe
     * Base64 of its UTF-8 bytes without padding.
     */
    public static String encodeLabel(String label) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on one
        // line, so no vCard delimiter appears in it.
        return Base64.encodeToString(label.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Reverses encodeLabel; text that is not such Base64 throws IllegalArgumentException. */
    public static String decodeLabel(String encoded) {
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                StandardCharsets.UTF_8);
    }
}
