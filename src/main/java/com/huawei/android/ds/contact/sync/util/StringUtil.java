/*
 * Every method forwards unchanged to the other StringUtil, imported by its full name, so both
 * codecs share one implementation and behave alike on empty or null input. The class adds no logic
 * of its own and cannot be instantiated.
 */
package com.huawei.android.ds.contact.sync.util;

/**
 * String helpers of the vCard codec of the contact sync library; the same rules as the hisync
 * contact sync's StringUtil.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return com.huawei.android.hicloud.sync.util.StringUtil.isEmpty(text);
    }

    public static String[] split(String text, String separator) {
        return com.huawei.android.hicloud.sync.util.StringUtil.split(text, separator);
    }

    public static String encodeLabel(String label) {
        return com.huawei.android.hicloud.sync.util.StringUtil.encodeLabel(label);
    }

    public static String decodeLabel(String encoded) {
        return com.huawei.android.hicloud.sync.util.StringUtil.decodeLabel(encoded);
    }
}
