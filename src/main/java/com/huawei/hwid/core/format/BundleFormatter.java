/*
 * Builds log text from a Bundle or an XML string, masking any value whose key or start tag
 * contains "password" in any letter case.
 */
package com.huawei.hwid.core.format;

import android.os.Bundle;

/**
 * Formats request data for the log, with password values hidden.
 */
public final class BundleFormatter {
    private BundleFormatter() {
    }

    public static String formatBundle(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.toLowerCase(java.util.Locale.US).contains("password")) {
                value = "******";
            }
            // Every entry ends with a comma, so a bundle holding a=1 prints as "{a=1,}" and an
            // empty bundle prints as "{}".
            sb.append(key).append('=').append(value).append(',');
        }
        return sb.append('}').toString();
    }

    public static String formatXml(String xml) {
        // <newPassword>abc</newPassword> becomes <newPassword>******</newPassword>; only the text
        // up to the next '<' is replaced.
        return xml == null ? "null" : xml.replaceAll("(?i)(<[^>]*password[^>]*>)[^<]*", "$1******");
    }
}
